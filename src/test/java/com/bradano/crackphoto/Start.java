/*
 * For every launcher activity that the package manager reports for this package, the test loads
 * the class by name, builds it through setup(), and draws its decor view into an ARGB bitmap. A
 * PNG write fails if the relative target directory is missing from the working directory.
 */
package com.bradano.crackphoto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from its launcher entries, with external storage mounted as on a device, and
 * saves a picture of each launcher activity's window as target/[activity].png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Storage is mounted before any activity starts, so each one sees it as mounted.
		TestHelper.mount();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.bradano.crackphoto");
		for (ResolveInfo ri : RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0)) {
			// asSubclass throws if a launcher entry does not name an Activity.
			Class<? extends Activity> cls = Class.forName(ri.activityInfo.name)
					.asSubclass(Activity.class);
			// The intent is copied with an explicit class so each activity still gets the launcher
			// action and category.
			Activity a = Robolectric.buildActivity(cls, new Intent(launcher).setClassName(
					ri.activityInfo.packageName, ri.activityInfo.name)).setup().get();
			View root = a.getWindow().getDecorView();
			// The size comes from the layout that setup() ran, and createBitmap throws if either
			// size is zero.
			Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bm));
			FileOutputStream out = new FileOutputStream("target/" + cls.getSimpleName() + ".png");
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("saved target/" + cls.getSimpleName() + ".png");
		}
	}
}
