/*
 * Lets the user pick or shoot a photo, crop it square, and layer a crack, a shadow, a color
 * filter, brightness, blur and blood strokes on it, then save or share the result. Each crack,
 * shadow, filter, brightness or blur choice only changes its field, mirrors it into cc and calls
 * updateIV. updateIV re-renders from the untouched photo through Cracker.getCrackBitmap and then
 * Cracker.getCrackedBlood, and save, share and the blood screen run those same calls on a
 * background task. Gallery, camera, crop and blood screens are started for a result, and their
 * outputs return through onActivityResult keyed by the REQ_ codes. One HorizontalListView is
 * reused for the crack, shadow and filter strips by swapping its adapter and click listener.
 */
package com.bradano.crackphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bradano.crackphoto.crop.CropImage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MainActivity extends Activity{
	
  //REQUEST CODE
  private final static int REQ_SELECT_PICTURE=1;
  /**
   * Request codes given to startActivityForResult and matched in onActivityResult. The four values
   * must stay distinct, or one screen's result would be handled as another's.
   */
  private final static int REQ_CROP = 2;
  private final static int REQ_CAM=3;
  private final static int REQ_BLOOD = 4;
  
  //VARIABEL VARIABEL
  private String crack = "01";
  /**
   * Crack and shadow hold the text of the chosen strip item. The click handlers compare it with
   * GridItem.text ignoring case, and "01" is the selection in use before the user picks one.
   */
  private String shadow = "01";
  /**
   * Replaced by the text of the tapped filter item; it starts as PhotoEffect.NORMAL.
   */
  private String effectPhoto = PhotoEffect.NORMAL;
  /**
   * Brightness in percent. The preview divides it by 100, so 100 means a factor of 1.0, and the
   * seek bar lets it range from 0 to 200.
   */
  private int brightness = 100;
  /**
   * Blur radius from 0 to 8, taken as the blur seek bar's progress divided by 10.
   */
  private int blur = 0;
  /**
   * Blood strokes as returned by BloodActivity. They start null, are replaced together on each
   * blood result, and are passed unchanged to Cracker.getCrackedBlood and back to BloodActivity.
   */
  private float [] arrayX, arrayY;
  private String[] arrayBrush;
  private boolean[] overlay;
  
  /**
   * fileTemp receives the camera shot and the gallery copy and is the crop screen's input.
   * fileBloodTarget holds the rendered image handed to BloodActivity, and filePhoto keeps the
   * photo across recreation.
   */
  private File fileTemp,fileBloodTarget,filePhoto;
  /**
   * The unedited square source of every render. While it is null, the crack, effect, blood, save
   * and share actions only show a warning.
   */
  private Bitmap photo;
  /**
   * Gallery content Uri of the current photo, or null after a camera shot; cropPhoto copies from
   * it only when it is set.
   */
  private Uri uriPhoto;
  /**
   * Carries copies of crack, effectPhoto, brightness, blur and shadow into Cracker.getCrackBitmap,
   * so each change to one of those fields is written to cc as well.
   */
  private CrackComp cc;
  
  //WIDGETS
  private ImageButton photobtn,crackbtn, effectbtn,bloodbtn,savebtn,sharebtn;
  private TextView cracktv, effecttv,bloodtv,savetv,sharetv,phototv;
  private ImageView iv;
  /**
   * The single strip shown for crack, shadow and filter thumbnails, depending on which adapter was
   * set last.
   */
  private HorizontalListView listView;
  /**
   * The crack and shadow adapters are built once in onCreate. The filter adapter is rebuilt on
   * each open because its thumbnails come from the current photo.
   */
  private BaseAdapter crackAdapter, shadowAdapter;
  private Dialog crack_dialog;
  
  //UNTUK TARGET PICASSO
  private Target targetPhoto;
  
  //IKLAN
  InterstitialAd mInterstitialAd;
  
  //UNTUK RESTORE INSTANCESTATE
  private static final String id_photo = "photo", id_crack = "crack";
  /**
   * Bundle keys shared by onSaveInstanceState and onCreate. Under id_photo the bundle holds only a
   * flag that tells whether filePhoto was written.
   */
  private static final String id_effectPhoto = "effect photo";
  private static final String id_uriPhoto = "uri photo";
  private static final String id_arrayX = "array x", id_arrayY = "arrayY";
  private static final String id_arrayBrush = "arrayBrush";
  
  private static final String id_overlay = "overlay";
  private static final String id_brightness = "brightness", id_blur = "blur";
  private static final String id_shadow = "shadow";
  
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	setContentView(R.layout.activity_main);
  	// The screen is kept in portrait.
  	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  	
  	//INI UNTUK IKLAN
  	AdView mAdView = (AdView) findViewById(R.id.admainView);
    // The banner ad starts loading as soon as the layout is set.
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);
    
    mInterstitialAd = new InterstitialAd(this);
    mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

    // Once a shown interstitial is closed, a new one is requested, so a later successful save can
    // find one loaded.
    mInterstitialAd.setAdListener(new AdListener() {
        public void onAdClosed() {
            requestNewInterstitial();
        }
    });

    requestNewInterstitial();
    
  	//INIT WIDGETS
  	photobtn = (ImageButton) findViewById(R.id.photoBtn);
    crackbtn = (ImageButton) findViewById(R.id.crackBtn);
    effectbtn = (ImageButton) findViewById(R.id.effectBtn);
    bloodbtn = (ImageButton) findViewById(R.id.bloodSplatterBtn);
    savebtn = (ImageButton) findViewById(R.id.saveBtn);
    sharebtn = (ImageButton) findViewById(R.id.shareBtn);
    
    phototv = (TextView) findViewById(R.id.textPhoto);
    cracktv = (TextView) findViewById(R.id.textCrack);
    effecttv = (TextView) findViewById(R.id.textEffect);
    bloodtv = (TextView) findViewById(R.id.textBloodSplatter);
    savetv = (TextView) findViewById(R.id.textSave);
    sharetv = (TextView) findViewById(R.id.textShare);
    
    iv = (ImageView) findViewById(R.id.mainImageView);
    listView = (HorizontalListView) findViewById(R.id.horizontalLV);
    // Hidden until a crack, shadow or filter choice opens it.
    listView.setVisibility(View.GONE);
    
    //init crack adapter
    crackAdapter = createCrackAdapter();
    
    //init adapter shadow
    shadowAdapter = createShadowAdapter();
	  
  	//INIT SEMUA BUTTON YANG ADA DI MAIN ACTIVITY
    initPhotoBtn();
    // Each init method wires an icon and its text label to the same action, so either one can be
    // tapped.
    initCrackBtn();
    initEffectBtn();
    initBloodBtn();
    initSaveBtn();
    initShareBtn();
    
    //init target picasso untuk photo
    targetPhoto = new Target() {
			
			// The Target is kept in a field because Picasso holds targets only weakly, and a local
			// one could be collected before the load finishes.
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
				iv.setImageDrawable(placeHolderDrawable);
			}
			
			@Override
			public void onBitmapLoaded(Bitmap bitmap, LoadedFrom from) {
				// The loaded bitmap becomes the new source photo and is rendered at once with the
				// current settings and strokes.
				photo = bitmap;
				updateIV();
			}
			
			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				iv.setImageDrawable(errorDrawable);
			}
		};
	// This is the same mounted check that openCamera makes when it chooses between a file Uri of
	// fileTemp and the provider Uri.
	String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) {
        // Use external storage when mounted
        
    	fileTemp = new File(Environment.getExternalStorageDirectory(),
               InternalStorageContentProvider.TEMP_PHOTO);
       
    	fileBloodTarget = new File(Environment.getExternalStorageDirectory(),
    			"tmp_blood_crackapp.jpg");
    } else {
        // Use internal storage
        fileTemp = new File(getFilesDir(),
               InternalStorageContentProvider.TEMP_PHOTO);
        
        fileBloodTarget = new File(getFilesDir(),
    			"tmp_blood_crackapp.jpg");
    }
    
    // The photo outlives a recreation in this file, not in the saved state (see
    // onSaveInstanceState).
    filePhoto = new File(getFilesDir(), "tmp_photo_crackapp.png");
    
    // cc is created before the restore below, so the restored settings can be copied into it.
    cc = new CrackComp();
    
    //init data saved state
    if(savedInstanceState != null){
        //init photo
        if(savedInstanceState.getBoolean(id_photo)){
            // decodeFile returns null when filePhoto is missing or cannot be decoded, which leaves
            // photo null as on a fresh start.
            photo = BitmapFactory.decodeFile(filePhoto.getPath());
        }
    
        // The settings are restored into the fields and then copied into the new cc, because cc
        // itself is not kept in the bundle.
        crack = savedInstanceState.getString(id_crack);
        uriPhoto = savedInstanceState.getParcelable(id_uriPhoto);
        
        effectPhoto = savedInstanceState.getString(id_effectPhoto);
        
        brightness = savedInstanceState.getInt(id_brightness);
        blur = savedInstanceState.getInt(id_blur);
        shadow = savedInstanceState.getString(id_shadow);
        
        cc.crack = crack;
        cc.effectPhoto = effectPhoto;
        cc.brightness = brightness;
        cc.blur = blur;
        cc.shadow = shadow;
        
        // These come back null when no blood strokes had been made before recreation.
        arrayX = savedInstanceState.getFloatArray(id_arrayX);
        arrayY = savedInstanceState.getFloatArray(id_arrayY);
        
        arrayBrush = savedInstanceState.getStringArray(id_arrayBrush);
        overlay = savedInstanceState.getBooleanArray(id_overlay);
    }
  }
    
  /**
   * Builds a fresh request each time. It runs once at startup and again after every interstitial
   * is closed.
   */
  private void requestNewInterstitial() {
    	AdRequest adRequest = new AdRequest.Builder().build();
    	mInterstitialAd.loadAd(adRequest);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
  	super.onSaveInstanceState(outState);
  	
  	// A 500x500 photo is about a megabyte, more than binder takes for the saved state, so it is
  	// written losslessly to filePhoto and the state keeps only whether that worked.
  	boolean photoSaved = false;
  	// Without a photo nothing is written and the flag stays false, so onCreate will not decode a
  	// stale filePhoto.
  	if(photo != null){
  		try {
  			FileOutputStream out = new FileOutputStream(filePhoto);
  			boolean written = photo.compress(Bitmap.CompressFormat.PNG, 100, out);
  			out.close();
  			// Only a completed compress counts; an exception while opening or writing leaves the
  			// flag false.
  			photoSaved = written;
  		} catch (IOException e) {
  			e.printStackTrace();
  		}
  	}
  	outState.putBoolean(id_photo, photoSaved);
  	
  	// The gallery Uri is kept so a crop after recreation can still copy from the original source.
  	outState.putParcelable(id_uriPhoto, uriPhoto);
    outState.putString(id_crack, crack);
    
    outState.putString(id_effectPhoto, effectPhoto);
    outState.putInt(id_brightness, brightness);
    outState.putInt(id_blur, blur);
    
    outState.putString(id_shadow, shadow);
    
    outState.putFloatArray(id_arrayX, arrayX);
    outState.putFloatArray(id_arrayY, arrayY);
    outState.putStringArray(id_arrayBrush, arrayBrush);
    
    outState.putBooleanArray(id_overlay, overlay);
  }

  @Override
  protected void onResume() {
  	super.onResume();
  	// Also runs on returning from the gallery, camera, crop or blood screens, and on first start,
  	// when it shows the default drawable.
  	updateIV();
  }
  
  //INI HANDLE AKSI DARI ACTIVITY LAIN
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  	super.onActivityResult(requestCode, resultCode, data);
  	
    // Cancelled or failed picks, shots, crops and blood sessions end here and leave every field as
    // it was.
    if(resultCode != RESULT_OK){
        return;
    }
    
    if(requestCode == REQ_SELECT_PICTURE){
    	// The Uri is kept so a later "set photo" crop copies from this source.
    	uriPhoto = data.getData();
		
		// Picasso scales and center-crops the image to a Cracker.SIZE square, shows the loading
		// drawable meanwhile, and reports to targetPhoto.
		Picasso.with(this)
		.load(uriPhoto)
	    .placeholder(R.drawable.loading)
	    .resize(Cracker.SIZE, Cracker.SIZE)
	    .centerCrop()
	    .into(targetPhoto);
		
    }else if(requestCode == REQ_CAM){
    	// uriPhoto is cleared so cropPhoto skips its copy step and crops fileTemp, where the
    	// camera output was directed.
    	uriPhoto = null;
    	cropPhoto();
    	
    }else if(requestCode == REQ_CROP){
    	Bundle extras = data.getExtras();
        if(extras != null){
            // The crop screen puts the bitmap under "data" because return-data was requested.
            // Without extras, the old photo stays.
            photo = extras.getParcelable("data");
            updateIV();
        }
    	
    }else if(requestCode == REQ_BLOOD){
    	Bundle extras = data.getExtras();
    	if(extras != null){
    		// The four arrays replace the earlier strokes together before the redraw.
    		arrayX = extras.getFloatArray(BloodActivity.id_arrayX);
        	arrayY = extras.getFloatArray(BloodActivity.id_arrayY);
        	arrayBrush = extras.getStringArray(BloodActivity.id_arrayBrush);
        	overlay = extras.getBooleanArray(BloodActivity.id_overlay);
        	
        	updateIV();
    	}	
    }
  }
  
  //INIT PHOTO BUTTON
  private void initPhotoBtn(){
  	photobtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPhotoMenu();
			}
		});
  	
  	phototv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPhotoMenu();
			}
		});
  }
  
  //SET PHOTO MENU
  private void setPhotoMenu(){
  	// Any open strip is closed before a dialog takes over.
  	if(listView.getVisibility()==View.VISIBLE){
  		listView.setVisibility(View.GONE);
  	}
  	
  	// With no photo yet, only the two-choice picker is offered. Otherwise a third choice crops the
  	// current photo again.
  	if(photo==null){
  		pickPhoto();
  	}else{
  		ArrayList<CustomOption> list_co = new ArrayList<CustomOption>();
  		
  	    CustomOption co1 = new CustomOption();
  	    co1.title= getResources().getString(R.string.change_photo_gallery);
  	    co1.icon = ContextCompat.getDrawable(this, R.drawable.open);
  	    list_co.add(co1);
  	    
  	    CustomOption co2 = new CustomOption();
  	    co2.title= getResources().getString(R.string.change_photo_camera);
  	    co2.icon = ContextCompat.getDrawable(this, R.drawable.camera);
  	    list_co.add(co2);
  	    
  	    CustomOption co3 = new CustomOption();
  	    co3.title= getResources().getString(R.string.set_photo);
  	    co3.icon = ContextCompat.getDrawable(this, R.drawable.crop);
  	    list_co.add(co3);
  	    
  	    CustomOptionAdapter adapter = new CustomOptionAdapter(getApplicationContext(),
  	    		list_co);
  	    
  	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
  	    builder.setTitle(R.string.edit_photo);
  	    builder.setAdapter(adapter,
                  new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                      	// which is the tapped list position: 1 opens the camera, 2 crops, and 0
                      	// (the default branch) browses the gallery.
                      	switch(which){
                      	case 1: openCamera(); break;
                  		case 2: cropPhoto(); break;
                  		default: browsePic(REQ_SELECT_PICTURE);}
                      }
                  });
  	    AlertDialog alert = builder.create();
  	    alert.show();
  	}
  }
  
  //MENCARI FOTO
  private void pickPhoto(){
  	ArrayList<CustomOption> list_co = new ArrayList<CustomOption>();
  	
  	CustomOption co1 = new CustomOption();
    co1.title= getResources().getString(R.string.browse_gallery);
    co1.icon = ContextCompat.getDrawable(this, R.drawable.open);
    list_co.add(co1);
    
    CustomOption co2 = new CustomOption();
    co2.title= getResources().getString(R.string.open_camera);
    co2.icon = ContextCompat.getDrawable(this, R.drawable.camera);
    list_co.add(co2);
    
    CustomOptionAdapter adapter = new CustomOptionAdapter(getApplicationContext(),
    		list_co);
    
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.select_photo);
    builder.setAdapter(adapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Position 0 browses the gallery, and any other position opens the camera.
                    	switch(which){
                		case 0: browsePic(REQ_SELECT_PICTURE); break;
                		default: openCamera();}
                    }
                });
    AlertDialog alert = builder.create();
    alert.show();
  }
  
  /**
   * Opens a chooser for any image type. The pick comes back to onActivityResult under req.
   */
  private void browsePic(int req){
  	Intent picker = new Intent();
      picker.setType("image/*");
      picker.setAction(Intent.ACTION_GET_CONTENT);
      
      Intent chooser = Intent.createChooser(picker,
      		getResources().getString(R.string.select_photo));
      startActivityForResult(chooser, req);
  }
  
  //BUKA CAMERA
  private void openCamera(){
  	Intent intent = new Intent(
          MediaStore.ACTION_IMAGE_CAPTURE);
      try
      {
      	String state = Environment.getExternalStorageState();
			 Uri mImageCaptureUri;
			 
          // When storage is mounted, the camera writes into fileTemp through a file Uri. Otherwise
          // it gets InternalStorageContentProvider.CONTENT_URI.
          if (Environment.MEDIA_MOUNTED.equals(state)) {
          	mImageCaptureUri = Uri.fromFile(fileTemp);
          } else {
          	mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
          }
          intent.putExtra(MediaStore.EXTRA_OUTPUT,
                  mImageCaptureUri);
          intent.putExtra("return-data", true);

          startActivityForResult(intent, REQ_CAM);
      } catch (ActivityNotFoundException e){
          // With no camera app installed, the failure is only logged and the user sees nothing
          // happen.
          Log.d("MainActivity", "cannot take picture", e);
      }
  }
  
  private void cropPhoto(){
  	// The copy runs only for a gallery source. After a camera shot, fileTemp already holds the
  	// image.
  	if(uriPhoto != null){
  		InputStream inputStream = null;
              OutputStream out = null;
          try {
              inputStream = getContentResolver().openInputStream(uriPhoto);

              out = new FileOutputStream(fileTemp);

              int read = 0;
              byte[] bytes = new byte[1024];

              // read returns the byte count it filled, at most 1024, and -1 at the end, so only
              // the filled part of the buffer is written.
              while ((read = inputStream.read(bytes)) != -1) {
                  out.write(bytes, 0, read);
              }
              out.close();
              inputStream.close();
          } catch (FileNotFoundException e1) {
              e1.printStackTrace();
              // An open or copy failure returns here, so the crop screen is never started.
              return;
          } catch (IOException e1) {
              e1.printStackTrace();
              return;
          } finally {
              // A failed copy closes both streams too, and the crop screen is not opened on the
              // stale or partial fileTemp.
              try {
                  if (out != null) out.close();
                  if (inputStream != null) inputStream.close();
              } catch (IOException e1) {
                  e1.printStackTrace();
              }
          }
  	}

      // The crop screen reads fileTemp by path. An aspect of 500 by 500 forces a square, and the
      // output is a Cracker.SIZE square returned as data under REQ_CROP.
      Intent cropIntent = new Intent(this, CropImage.class);
      cropIntent.putExtra("image-path", fileTemp.getPath());
      cropIntent.putExtra("scale", true);
      cropIntent.putExtra("scaleUpIfNeeded", true);
      cropIntent.putExtra("aspectX", 500);
      cropIntent.putExtra("aspectY", 500);
      cropIntent.putExtra("outputX", Cracker.SIZE);
      cropIntent.putExtra("outputY", Cracker.SIZE);

      cropIntent.putExtra("return-data", true);

      startActivityForResult(cropIntent, REQ_CROP);
  }
  
  private void initCrackBtn(){
  	crackbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no photo, a warning is shown instead of the strip.
				if(photo==null){
					String msg = getResources().getString(R.string.warning_photo);
					HelperUI.setWarningMessage(msg, MainActivity.this);
				}else{
					setCrackAdapter();
				}	
			}
		});
  	
  	cracktv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(photo==null){
					String msg = getResources().getString(R.string.warning_photo);
					HelperUI.setWarningMessage(msg, MainActivity.this);
				}else{
					setCrackAdapter();
				}
			}
		});
  	
  }
  
  private void setCrackAdapter(){
  	if(photo==null){
  		String msg = getResources().getString(R.string.warning_photo);
  		HelperUI.setWarningMessage(msg, this);
  	}else{
  		// The crack adapter and a matching click listener replace whatever the strip showed
  		// before.
  		listView.setAdapter(crackAdapter);
  		listView.setVisibility(View.VISIBLE);
  		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			public void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
    				GridItem item = (GridItem) crackAdapter.getItem(position);
    				// Tapping the item that is already chosen skips the full re-render.
    				if(!item.text.equalsIgnoreCase(crack)){
    					crack = item.text;
    					cc.crack = crack;
    					updateIV();
    				}
    			}
  		});
  	}
  }
  
  private void initEffectBtn(){
  	effectbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(photo==null){
					String msg = getResources().getString(R.string.warning_photo);
					HelperUI.setWarningMessage(msg, MainActivity.this);
				}else{
					menuEffect();
				}
			}
		});
  	
  	effecttv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(photo==null){
					String msg = getResources().getString(R.string.warning_photo);
					HelperUI.setWarningMessage(msg, MainActivity.this);
				}else{
					menuEffect();
				}
			}
		});
  	
  }
  
  private void initBloodBtn(){
  	// Hides the strip at startup, as onCreate does just before.
  	listView.setVisibility(View.GONE);
  	
  	bloodbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action goes ahead only when getSDCardWarning returns false; the photo check
				// comes after it.
				if(!HelperUI.getSDCardWarning(getApplicationContext())){
					if(photo==null){
	  					String msg = getResources().getString(R.string.warning_photo);
	  					HelperUI.setWarningMessage(msg, MainActivity.this);
	  				}else{
	  					openBloodSplatter();
	  				}
				}
			}
		});
  	
  	bloodtv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!HelperUI.getSDCardWarning(getApplicationContext())){
					if(photo==null){
	  					String msg = getResources().getString(R.string.warning_photo);
	  					HelperUI.setWarningMessage(msg, MainActivity.this);
	  				}else{
	  					openBloodSplatter();
	  				}
				}
			}
		});
  }
  
  private void initSaveBtn(){
  	savebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving goes ahead only when getSDCardWarning returns false and a photo exists.
				if(!HelperUI.getSDCardWarning(getApplicationContext())){
					if(photo==null){
	  					String msg = getResources().getString(R.string.warning_photo);
	  					HelperUI.setWarningMessage(msg, MainActivity.this);
	  				}else{
	  					openSaveDialog();
	  				}
				}
			}
		});
  	
  	savetv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!HelperUI.getSDCardWarning(getApplicationContext())){
					if(photo==null){
	  					String msg = getResources().getString(R.string.warning_photo);
	  					HelperUI.setWarningMessage(msg, MainActivity.this);
	  				}else{
	  					openSaveDialog();
	  				}
				}
			}
		});
  }
  
  private void initShareBtn(){
  	sharebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing goes ahead only when getSDCardWarning returns false and a photo exists.
				if(!HelperUI.getSDCardWarning(getApplicationContext())){
					if(photo==null){
	  					String msg = getResources().getString(R.string.warning_photo);
	  					HelperUI.setWarningMessage(msg, MainActivity.this);
	  				}else{
	  					prepareSharing();
	  				}
				}
			}
		});
  	
  	sharetv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!HelperUI.getSDCardWarning(getApplicationContext())){
					if(photo==null){
	  					String msg = getResources().getString(R.string.warning_photo);
	  					HelperUI.setWarningMessage(msg, MainActivity.this);
	  				}else{
	  					prepareSharing();
	  				}
				}
			}
		});
  }
  
  private void menuEffect(){
  	if(photo==null){
  		String msg = getResources().getString(R.string.warning_photo);
  		HelperUI.setWarningMessage(msg, this);
  	}else{
  		// Any open strip is closed before the effect menu appears.
  		listView.setVisibility(View.GONE);
  		
  		ArrayList<CustomOption> list_co = new ArrayList<CustomOption>();
  		
  	    CustomOption co1 = new CustomOption();
  	    co1.title= getResources().getString(R.string.filter_photo);
  	    co1.icon = ContextCompat.getDrawable(this, R.drawable.effect_menu);
  	    list_co.add(co1);
  	    
  	    CustomOption co2 = new CustomOption();
  	    co2.title= getResources().getString(R.string.brightness);
  	    co2.icon = ContextCompat.getDrawable(this, R.drawable.effect_menu);
  	    list_co.add(co2);
  	    
  	    CustomOption co3 = new CustomOption();
  	    co3.title= getResources().getString(R.string.blur);
  	    co3.icon = ContextCompat.getDrawable(this, R.drawable.effect_menu);
  	    list_co.add(co3);
  	    
  	    //effect shadow
  	    CustomOption co4 = new CustomOption();
  	    co4.title= getResources().getString(R.string.shadow);
  	    co4.icon = ContextCompat.getDrawable(this, R.drawable.effect_menu);
  	    list_co.add(co4);
  	    
  	    CustomOptionAdapter adapter = new CustomOptionAdapter(getApplicationContext(),
  	    		list_co);
  	    
  	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
  	    builder.setTitle(R.string.photo_effect);
  	    builder.setAdapter(adapter,
                  new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                      	// 1 opens the brightness dialog, 2 the blur dialog, 3 the shadow strip,
                      	// and 0 (the default branch) builds the filter strip.
                      	switch(which){
                  		case 1: setBrightnessDialog(); break;
                  		case 2: setBlurDialog(); break;
                  		case 3: 
                  					// The shadow strip follows the same pattern as the crack
                  					// strip, writing the tapped item's text to shadow and cc.
                  					listView.setAdapter(shadowAdapter);
                  		  		listView.setVisibility(View.VISIBLE);
                  		  		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                  		    			public void onItemClick(AdapterView<?> parent, View view, int position,
                  		                                  long id) {
                  		    				GridItem item = (GridItem) shadowAdapter.getItem(position);
                  		    				if(!item.text.equalsIgnoreCase(shadow)){
                  		    					shadow = item.text;
                  		    					cc.shadow = shadow;
                  		    					updateIV();
                  		    				}
                  		    			}
                  		  		});
                  		  		break;
                  		default: prepareFilterEffect();}
                      }
                  });
  	    AlertDialog alert = builder.create();
  	    alert.show();
  	}
  }
  
  //PREPARE FILTER EFFECT
  private void prepareFilterEffect(){
  	// Filter thumbnails are built on a background thread while a progress dialog shows. The strip
  	// is attached in onPostExecute, on the UI thread.
  	new AsyncTask<Void, Void,Void>() {
  	  		private ProgressDialog pd_effect;
  	  		private BaseAdapter filter_adapter;
  	  		// Set only when the adapter was built without interruption. If it stays false, no
  	  		// strip appears.
  	  		boolean selesai = false;
  	  		
  			@Override
  			protected void onPreExecute() {
  				super.onPreExecute();
  				pd_effect = new ProgressDialog(MainActivity.this);
        			pd_effect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        			pd_effect.setMessage(
              		getResources().getString(R.string.please_wait));
        			pd_effect.setIndeterminate(true);
        			// Cancelling closes only the dialog; the task still runs and the strip still
        			// appears.
        			pd_effect.setCancelable(true);
  	        		pd_effect.show();
  			}

  			@Override
  			protected Void doInBackground(Void... params) {
  				try {
  	        	Thread.sleep(300);
  	        	filter_adapter = createFilterAdapter();
  	        	selesai=true;
  	        } catch (InterruptedException e) {
  	        		e.printStackTrace();
  	        }
  	        	
  				return null;
  			}
  			
  			protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd_effect != null) {
      			   pd_effect.dismiss();
  		   }
            
            if(selesai){
            	listView.setAdapter(filter_adapter);
            	listView.setVisibility(View.VISIBLE);
            	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

       		    	  public void onItemClick(AdapterView<?> parent, View view, int position,
       		                          long id) {
       		    		GridItem item = (GridItem) filter_adapter.getItem(position);
       		    		// Choosing the filter that is already applied skips the re-render.
       		    		if(!item.text.equalsIgnoreCase(effectPhoto)){
       		    			effectPhoto = item.text;
       		    			cc.effectPhoto = effectPhoto;
       		    			updateIV();
       		    		}
       		    	  }
       			});
            }
  			}
  		}.execute();
  }
  
  //MENGATUR KECERAHAN
  private void setBrightnessDialog(){	
  	// The preview works on a 250 by 250 copy with the current filter applied, so dragging the bar
  	// stays light.
  	Bitmap bm_resize = BitmapEncoder.getResizedBitmap(photo, 250, 250);
  	
  	final Bitmap bm = PhotoEffect.getPhotoEffect(bm_resize, effectPhoto, brightness);
  	final Dialog brightness_dialog = new Dialog(this);
  	brightness_dialog.setContentView(R.layout.seekbar_dialog);
  	brightness_dialog.setTitle(R.string.brightness);
  	final ImageView brightnessIV = (ImageView) brightness_dialog.findViewById(R.id.sbImageView);
  	final SeekBar brightnessSB = (SeekBar) brightness_dialog.findViewById(R.id.sbSeekbar);
  	Button brightness_btn = (Button) brightness_dialog.findViewById(R.id.sbBtn);
  	
  	// Contrast stays at 1. For example, a stored brightness of 100 previews at a factor of 1.0.
  	brightnessIV.setImageBitmap(BitmapEncoder.changeContrastBrightness(bm, ((float) brightness)/100, 1f));
  	
  	brightnessSB.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The preview follows the bar live. For example, a progress of 150 gives a factor
				// of 1.5.
				brightnessIV.setImageBitmap(BitmapEncoder.changeContrastBrightness(bm, ((float) progress)/100, 1f));
			}
		});
  	
  	brightness_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Only the apply button stores the value and redraws. Dismissing the dialog any
				 // other way keeps the old brightness.
				 brightness = brightnessSB.getProgress();
				 cc.brightness = brightness;
				 updateIV();
				 brightness_dialog.dismiss();
			}
		});
  	
  	// setMax comes before setProgress, so a stored value above 100 is not clamped to the default
  	// maximum of 100.
  	brightnessSB.setMax(200);
  	brightnessSB.setProgress(brightness);
  	brightness_dialog.show();
  	
  	//recycle bitmap
  	if (bm_resize != null && !bm_resize.isRecycled()){   
        bm_resize.recycle();
    }
  }
  
  //MENGATUR BLUR
  private void setBlurDialog(){
    	Bitmap bm_resize = BitmapEncoder.getResizedBitmap(photo, 250, 250);
    	
  	final Bitmap bm = PhotoEffect.getPhotoEffect(bm_resize, effectPhoto, brightness);
  	final Dialog blur_dialog = new Dialog(this);
  	blur_dialog.setContentView(R.layout.seekbar_dialog);
  	blur_dialog.setTitle(R.string.blur);
  	final ImageView blurIV = (ImageView) blur_dialog.findViewById(R.id.sbImageView);
  	final SeekBar blurSB = (SeekBar) blur_dialog.findViewById(R.id.sbSeekbar);
  	Button blur_btn = (Button) blur_dialog.findViewById(R.id.sbBtn);
  	
  	// A maximum of 80 allows a blur radius of up to 8 after the division by 10.
  	blurSB.setMax(80);
  	
  	// Below radius 2, the dialog opens at radius 3 with progress 30. Otherwise progress is blur
  	// times 10, so a blur of 4 opens at 40.
  	if(blur < 2){
  		blurIV.setImageBitmap(BitmapEncoder.blurFast(bm, 1f, 3));
  		blurSB.setProgress(30);
  	}else{
  		blurIV.setImageBitmap(BitmapEncoder.blurFast(bm, 1f, blur));
  		blurSB.setProgress(blur * 10);
  	}
  	
  	// This listener is attached after setProgress, which is why the first preview is drawn
  	// explicitly above.
  	blurSB.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// A progress of 10 or less previews unblurred. Otherwise the radius is progress /
				// 10, so 25 gives 2.
				if(progress<=10){
					blurIV.setImageBitmap(bm);
				}else{
					blurIV.setImageBitmap(BitmapEncoder.blurFast(bm,1f, progress / 10));
				}
			}
		});
  	
  	blur_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Integer division truncates, so a progress of 37 stores a blur of 3, and
				 // anything below 10 stores 0.
				 blur = blurSB.getProgress() / 10;
				 cc.blur = blur;
				 updateIV();
				 blur_dialog.dismiss();
			}
		});

  	blur_dialog.show();
  	
  	//recycle bitmap
  	if (bm_resize != null && !bm_resize.isRecycled()){   
        bm_resize.recycle();
    }
  }
  
  //MENGATUR EFEK DARAH
  private void openBloodSplatter(){
  	if(photo==null){
  		String msg = getResources().getString(R.string.warning_photo);
  		// Unlike the other warnings, this one is given the application context.
  		HelperUI.setWarningMessage(msg, getApplicationContext());
  	}else{
  		listView.setVisibility(View.GONE);
  		
  		new AsyncTask<Void, Void,Void>() {
  	  		private ProgressDialog pd_blood;
  	  		boolean selesai = false;
  	  		
  			@Override
  			protected void onPreExecute() {
  				super.onPreExecute();
  				pd_blood = new ProgressDialog(MainActivity.this);
        			pd_blood.requestWindowFeature(Window.FEATURE_NO_TITLE);
        			pd_blood.setMessage(
              		getResources().getString(R.string.please_wait));
        			pd_blood.setIndeterminate(true);
        			pd_blood.setCancelable(true);
  	        		pd_blood.show();
  			}

  			@Override
  			protected Void doInBackground(Void... params) {
  				try {
  	        	Thread.sleep(250);
  	        	//simpan bitmap efek ke file untuk BloodActivity
			Bitmap photo_effect = Cracker.getCrackBitmap(photo, cc, 
						MainActivity.this);
			
	        	// The result is true only if the JPEG was written; saveImage then also recycles
	        	// photo_effect.
	        	selesai = saveImage(photo_effect,fileBloodTarget);
  	        } catch (InterruptedException e) {
  	        		e.printStackTrace();
  	        }
  	        	
  				return null;
  			}
  			
  			protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd_blood != null) {
      			   pd_blood.dismiss();
            }
            
            if(selesai){
            	Uri uri_blood_target = Uri.fromFile(fileBloodTarget);
            	Intent i_blood = new Intent(MainActivity.this,BloodActivity.class);
            	// The current strokes go along with the image. BloodActivity's result returns
            	// under REQ_BLOOD and replaces them.
            	i_blood.setData(uri_blood_target);
            	i_blood.putExtra(BloodActivity.id_arrayX, arrayX);
            	i_blood.putExtra(BloodActivity.id_arrayY, arrayY);
            	i_blood.putExtra(BloodActivity.id_arrayBrush, arrayBrush);
            	i_blood.putExtra(BloodActivity.id_overlay, overlay);
            	
            	startActivityForResult(i_blood,REQ_BLOOD);
            }
  			}
  		}.execute();
  		
  	}
  }
  
  //MENYIMPAN GAMBAR
  private void openSaveDialog(){
  	listView.setVisibility(View.GONE);
  	
  	final Dialog save_dialog = new Dialog(this);
  	save_dialog.setContentView(R.layout.text_input_dialog);
  	// The title shows the target folder under external storage.
  	save_dialog.setTitle("sd card/" + HelperUI.folder_save);
  	final EditText et = (EditText) save_dialog.findViewById(R.id.textET);
  	Button save_btn = (Button) save_dialog.findViewById(R.id.applyBtn);
  	
  	save_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding spaces are trimmed before the name is checked.
				final String text_save = et.getText().toString().trim();
				// A name with a path separator would leave the save folder, so it is refused too.
				if(text_save.length()==0 || text_save.contains(File.separator)){
					String msg = getResources().getString(R.string.warning_filename);
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}else{
					new AsyncTask<Void, Void,Void>() {
			  	  		private ProgressDialog pd_save;
			  	  		boolean berhasil = false;
			  	  		
			  			@Override
			  			protected void onPreExecute() {
			  				super.onPreExecute();
			  				//sembunyikan dialog
			  				save_dialog.dismiss();
			  				pd_save = new ProgressDialog(MainActivity.this);
		      			pd_save.requestWindowFeature(Window.FEATURE_NO_TITLE);
		      			pd_save.setMessage(
		            		getResources().getString(R.string.please_wait));
		      			pd_save.setIndeterminate(true);
		      			pd_save.setCancelable(true);
			  	        pd_save.show();
			  			}

			  			@Override
			  			protected Void doInBackground(Void... params) {
			  				try {
			  	        Thread.sleep(300);
			  	        // A full-size crack-and-effect render is made first, then the blood
			  	        // strokes are drawn over it, both off the UI thread.
			  	        Bitmap bm_effect = Cracker.getCrackBitmap(photo, cc, 
									MainActivity.this);
						Bitmap bm = Cracker.getCrackedBlood(bm_effect, arrayX, arrayY, arrayBrush, 
								overlay, MainActivity.this);
			  	        
			  	        File dir = new File(Environment.getExternalStorageDirectory(),
				                    HelperUI.folder_save);

			  	        // The save folder is created when it does not exist yet.
			  	        if (!dir.exists()) {
			  	            dir.mkdir();
			  	        }else if(!dir.isDirectory()){
			  	        	dir.mkdir();
			  	        }
			  	        
			  	        // For example, the name "wall" is written to folder_save/wall.jpg under
			  	        // external storage.
			  	        File f = new File(Environment.getExternalStorageDirectory(),
			                    HelperUI.folder_save + "/" + text_save + ".jpg");
			  	        
			  	        berhasil = saveImage(bm,f);
			  	        if(berhasil){
			  	        	// The media scanner is told about the new file so that gallery apps
			  	        	// list it.
			  	        	Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							  Uri contentUri = Uri.fromFile(f);
							  mediaScanIntent.setData(contentUri);
							  sendBroadcast(mediaScanIntent);
			  	        }
			  	        
			  	        // The intermediate bitmap is freed here. bm itself is recycled by
			  	        // saveImage, but only on success.
			  	        if (bm_effect != null && !bm_effect.isRecycled()){   
			  	        	bm_effect.recycle();
			  	        }
			  	    } catch (InterruptedException e) {
			  	        e.printStackTrace();
			  	    }
			  	        	
			  			return null;
			  			}
			  			
			  			protected void onPostExecute(Void result) {
		            super.onPostExecute(result);
		            if (pd_save != null) {
		      			   pd_save.dismiss();
		            }
		            
		            if(berhasil){
		            	AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			  	    		builder.setTitle(R.string.success);
			  	    		builder.setMessage(
			  	    				getResources().getString(R.string.creation_success));
			  	    		builder.setCancelable(true);
			  	    		builder.setIcon(R.drawable.bradano_small);
			  	    		// OK cancels the dialog, so the cancel listener below runs for OK and
			  	    		// for back alike.
			  	    		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			  	    			@Override
			  	    			public void onClick(DialogInterface dialog, int which) {
			  	    				dialog.cancel();
			  	    			}
			  	    		});
			  	    		
			  	    		builder.setOnCancelListener(new OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										// The interstitial is shown only if one has finished
										// loading. Its close listener then requests the next one.
										if (mInterstitialAd.isLoaded()) {
										      mInterstitialAd.show();
										}
									}
								});
			  	    		
			  	    		AlertDialog dialog_sukses = builder.create();
			  	    		
			  	    		// pd_save was dismissed at the start of onPostExecute, so on this path
			  	    		// the success dialog is shown.
			  	    		if(!pd_save.isShowing()){
				  	    		dialog_sukses.show();
			  	    		}
		            }else{
		            	String msg = getResources().getString(R.string.creation_failed);
		            	HelperUI.setWarningMessage(msg, MainActivity.this);
		            }
			  			}
			  		}.execute();
				}
			}
		});
  	
  	save_dialog.show();
  }
  
  //PERSIAPAN UNTUK SHARING
  private void prepareSharing(){
  	listView.setVisibility(View.GONE);
  	
  	// The name carries the current time in milliseconds, so each share writes its own file instead
  	// of overwriting an earlier one.
  	final String file_name = "crackapp_"+Long.toString(System.currentTimeMillis())+".jpg";
  	
  	new AsyncTask<Void, Void, Void>(){
  		
  		private ProgressDialog pd_share;
  		boolean selesai = false;
  		File f_share;
  		
  		@Override 
  		protected void onPreExecute() { 
  			super.onPreExecute(); 
  			
  			pd_share = new ProgressDialog(MainActivity.this);
  			pd_share.requestWindowFeature(Window.FEATURE_NO_TITLE);
  			pd_share.setMessage(
        		getResources().getString(R.string.please_wait));
  			pd_share.setIndeterminate(true);
  			pd_share.setCancelable(true);
  			pd_share.show();
  		}
     
  		protected Void doInBackground(Void... params) { 
  			try {
  	        	Thread.sleep(300);
  	        	Bitmap bm_effect = Cracker.getCrackBitmap(photo, cc, 
						MainActivity.this);
				
				Bitmap bm = Cracker.getCrackedBlood(bm_effect, arrayX, arrayY, arrayBrush, 
						overlay, MainActivity.this);
	  	        
	  	        File dir = new File(Environment.getExternalStorageDirectory(),
		                    HelperUI.folder_save);

	  	        if (!dir.exists()) {
	  	            dir.mkdir();
	  	        }else if(!dir.isDirectory()){
	  	        	dir.mkdir();
	  	        }
	  	        
		  	    // Shared images go into the same folder as saved ones.
		  	    f_share = new File(Environment.getExternalStorageDirectory(),
		                    HelperUI.folder_save + "/" + file_name);
		  	        
		  	    selesai = saveImage(bm,f_share);
		  	        
		  	    if (bm_effect != null && !bm_effect.isRecycled()){   
		    	        	bm_effect.recycle();
		    	    }
  	        } catch (InterruptedException e) {
  	        		e.printStackTrace();
  	        }	
  			return null; 
  		}
     
  		protected void onPostExecute(Void result) { 
  			super.onPostExecute(result); 
  			if (pd_share != null) {
      			   pd_share.dismiss();
  			}
        
  			if(selesai){
  				Intent share_intent = new Intent(Intent.ACTION_SEND);
  			    share_intent.setType("image/*");
  			    Uri uri_share = Uri.fromFile(f_share);
  			    share_intent.putExtra(Intent.EXTRA_STREAM, uri_share);

  			    String share_text = getResources().getString(R.string.share);
  			
  			    startActivity(Intent.createChooser(share_intent, share_text));
  			}
  		} 
  	}.execute();
  	
  }
  
  //CRACK ADAPTER
  private BaseAdapter createCrackAdapter(){
  	// The thumbnails are read once from the "crack/thumb" asset folder, and each item's text is
  	// what crack is compared with.
  	final ArrayList<GridItem> list_item = Cracker.getListItemAsset(getApplicationContext(),
  			"crack/thumb");
  	BaseAdapter crack_adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				//AYO KITA BUAT OBJEK VIEW (INFLATE)
				
				LayoutInflater layinf = LayoutInflater.from(parent.getContext());
				// A new item view is inflated on every call, and convertView is not reused.
				View v = layinf.inflate (R.layout.viewitem, null);
  			
				ImageView iv_item = (ImageView) v.findViewById(R.id.itemImageView);
				
				/************************************************
				AKSES DATA PER OBJEK SAYA AMBIL DARI ARRAYLIST
  			**************************************************/
  			GridItem item = list_item.get(position);
  			
  			iv_item.setImageBitmap(item.gbr);
  			return v;
			}
			
			@Override
			public long getItemId(int position) {
				// Every id is 0. The click handlers look items up by position instead.
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return list_item.get(position);
			}
			
			@Override
			public int getCount() {
				return list_item.size();
			}
		};
  	
  	return crack_adapter;
  }
  
  //FILTER EFFECT ADAPTER
  private BaseAdapter createFilterAdapter(){
  	
  	// Thumbnails are made from a 150 by 150 copy of the photo and use the current brightness.
  	Bitmap bm_thumb = BitmapEncoder.getResizedBitmap(photo, 150, 150);
  	
  	final ArrayList<GridItem> list_item = PhotoEffect.getListEffectItem(bm_thumb, brightness);
  	
  	BaseAdapter filterAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				//AYO KITA BUAT OBJEK VIEW (INFLATE)
				LayoutInflater layinf = LayoutInflater.from(parent.getContext());
				View v = layinf.inflate (R.layout.viewitem, null);
				ImageView iv_item = (ImageView) v.findViewById(R.id.itemImageView);
				
				/************************************************
				AKSES DATA PER OBJEK SAYA AMBIL DARI ARRAYLIST
  			**************************************************/
  			GridItem item = list_item.get(position);
  			
  			iv_item.setImageBitmap(item.gbr);
  			return v;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return list_item.get(position);
			}
			
			@Override
			public int getCount() {
				return list_item.size();
			}
		};
		
		// The thumbnail source is recycled once the item list is built; getView reads only
		// item.gbr.
		if (bm_thumb != null && !bm_thumb.isRecycled()){   
			bm_thumb.recycle();
	    }
		
  	return filterAdapter;
  }
  
  //shadow adapter
  private BaseAdapter createShadowAdapter(){
  	// The same adapter shape as the crack strip, but read from the "shadow/thumb" asset folder.
  	final ArrayList<GridItem> list_item = Cracker.getListItemAsset(getApplicationContext(),
  			"shadow/thumb");
  	BaseAdapter shadow_adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				//AYO KITA BUAT OBJEK VIEW (INFLATE)
				LayoutInflater layinf = LayoutInflater.from(parent.getContext());
				View v = layinf.inflate (R.layout.viewitem, null);
				ImageView iv_item = (ImageView) v.findViewById(R.id.itemImageView);
				
				/************************************************
				AKSES DATA PER OBJEK SAYA AMBIL DARI ARRAYLIST
  			**************************************************/
  			GridItem item = list_item.get(position);
  			
  			iv_item.setImageBitmap(item.gbr);
  			return v;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return list_item.get(position);
			}
			
			@Override
			public int getCount() {
				return list_item.size();
			}
		};
  	return shadow_adapter;
  }
  
  @Override
  public void onBackPressed() {
  	// The first back press only closes an open strip. Otherwise the user is asked to confirm
  	// leaving.
  	if(listView.getVisibility()==View.VISIBLE){
  		listView.setVisibility(View.GONE);
  	}else{
  		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(R.string.confirm_back_home);
		    builder.setCancelable(true);
		    builder.setPositiveButton(getResources().getString(R.string.yes), 
		    		new DialogInterface.OnClickListener() {
			// go back to home
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});
    
		builder.setNegativeButton(getResources().getString(R.string.no), null);
		    
		AlertDialog dialog = builder.create();
		
		//show dialog
		dialog.show();
  	}
  }
  
  /**
   * The whole image is re-rendered from photo on the UI thread at full size on every call, and the
   * default drawable is shown when there is no photo.
   */
  private void updateIV(){
  	if(photo==null){
  		iv.setImageDrawable(
  				ContextCompat.getDrawable(getApplicationContext(), 
  						R.drawable.default_iv));
  	}else{
  		 Bitmap bm_effect = Cracker.getCrackBitmap(photo, cc, 
					MainActivity.this);
			// The blood strokes are drawn over the crack-and-effect result, and that final bitmap
			// is displayed.
			iv.setImageBitmap(Cracker.getCrackedBlood(bm_effect, arrayX, arrayY, arrayBrush, 
					overlay, MainActivity.this));
			
			if (bm_effect != null && !bm_effect.isRecycled()){   
				bm_effect.recycle();
	        }
  	}
  }
  
  //SIMPAN GAMBAR
  private boolean saveImage(Bitmap bm, File f){
  	// Writes bm to f as JPEG and returns true only when the whole write succeeded. On success bm
  	// is also recycled, so callers must not use it afterward; on failure bm is left as it was.
  	FileOutputStream out = null;
  	boolean berhasil = false;
  	try {
	    out = new FileOutputStream(f);
	    // JPEG at quality 100 keeps compression loss as low as the format allows. compress reports
	    // a failed write by returning false.
	    if(!bm.compress(Bitmap.CompressFormat.JPEG, 100, out)){
	    	// Throwing here sends a failed compress to the catch below, so the method returns
	    	// false.
	    	throw new IOException("JPEG not written");
	    }
	    out.flush();
	    out.close();
	    
	    // Reached only after a complete write, so a failed save never recycles the caller's
	    // bitmap.
	    if (bm != null && !bm.isRecycled()){   
  	          bm.recycle();
        }
	    berhasil = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A failed compress or flush skips the close above, so the stream is closed here.
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return berhasil;
  }
}
