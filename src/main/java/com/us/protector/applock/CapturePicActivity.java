/*
 * Lists the .jpeg files found in the pic_thief folder under the app's private files directory,
 * showing each one's modification date and a thumbnail loaded asynchronously through the shared
 * image loader. picPaths is filled once in onCreate and is what the adapter and the context menu
 * index by list position. A long press offers deleting the file, which also drops it from picPaths
 * and refreshes the list, or copying it to a folder on external storage named after the app. A
 * banner ad is loaded on create and on each resume, and paused or destroyed with the activity.
 */
package com.us.protector.applock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.us.protector.applock.customview.AbsListViewBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class CapturePicActivity extends AbsListViewBaseActivity
{

	/**
	 * Built only when there are pictures, in the same branch that creates the adapter, so getView
	 * never sees it unset.
	 */
	private DisplayImageOptions displayOptions;
	private TextView emptyText;
	
	/**
	 * Absolute paths of the listed pictures; list position n refers to picPaths.get(n), and the
	 * delete action removes both together.
	 */
	private ArrayList<String> picPaths = new ArrayList<String>();
	
	private PicAdapter adapter;
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_list);
		listView = (ListView) findViewById(R.id.thief_pic_list);
        emptyText = (TextView) findViewById(R.id.text_thief_list_empty);
       
        adView = (AdView) findViewById(R.id.adView);
 	   adView.setVisibility(View.VISIBLE);
 	   AdRequest adRequest = new AdRequest.Builder().build();
 	   adView.loadAd(adRequest);
 	   Intent intent = getIntent();
       Bundle extras = intent.getExtras();
       String filePrefix =  getApplicationContext().getFilesDir().getPath();  
     
       String filePath = filePrefix+ "/" ;
       File pictureFolder = new File(filePath , "pic_thief");
       // listFiles gives null for a missing folder; the loop below runs only when the folder
       // exists.
       File[] pictureFiles = pictureFolder.listFiles();
      
       if (pictureFolder.exists()) {
            for (File file : pictureFiles) {   
            	String path = file.getAbsolutePath();
                // Only names ending in .jpeg are listed, case-sensitively, so .jpg files are
                // skipped.
                if (path.endsWith(".jpeg") ) {
                   
                    picPaths.add(file.getAbsolutePath());
                    
                }
            }

        }
       // With no pictures the list is hidden and the empty message shown; no adapter, click
       // listener or context menu is registered then.
       if (picPaths.size() > 0 ) {
    	   listView.setVisibility(View.VISIBLE);	
    	   emptyText.setVisibility(View.GONE);
    	   // Same placeholders and caching as the app-wide options, plus a 100 ms fade-in on each
    	   // display.
    	   displayOptions = new DisplayImageOptions.Builder()
  		.showImageOnLoading(R.drawable.ic_empty)
  		.showImageForEmptyUri(R.drawable.ic_empty)
  		.showImageOnFail(R.drawable.ic_empty)
  		.cacheInMemory(true)
  		.cacheOnDisk(true)
  		.considerExifParams(true)
  		.displayer(new FadeInBitmapDisplayer(100))
  		.build();
           adapter = new PicAdapter();
           ((ListView) listView).setAdapter(adapter);
           listView.setOnItemClickListener(new CapturePicItemClickListener(this));
           registerForContextMenu(listView);
       } else {
    	   listView.setVisibility(View.GONE);
    	   emptyText.setVisibility(View.VISIBLE);
       }
    }
	
	
	 @Override
	 public void onBackPressed() {
	     // FadeInListener keeps its list in a static field across activity instances; clearing it
	     // makes thumbnails fade in again the next time this screen opens.
	     FadeInListener.displayedImages.clear();
		 super.onBackPressed();
	 }

	// Opens the picture at the given list position in the pager view.
	static void openPicture(CapturePicActivity activity, int position) {
		Intent intent = new Intent(activity, ViewpagerSdcard.class);
		intent.putExtra("position", position);
		activity.startActivity(intent);
	}
    	
	/** Called when a context menu for the {@link android.widget.ListView} is about to be shown. */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.items, menu);

		android.widget.AdapterView.AdapterContextMenuInfo adapInfo = (android.widget.AdapterView.AdapterContextMenuInfo) menuInfo;
		// The header shows the last-modified time of the file at the long-pressed position.
		File file = new File(picPaths.get(adapInfo.position));
		menu.setHeaderTitle(new Date(file.lastModified()).toLocaleString());
		super.onCreateContextMenu(menu, view, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		android.widget.AdapterView.AdapterContextMenuInfo adapInfo = (android.widget.AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		File file = new File(picPaths.get(adapInfo.position));

		switch (item.getItemId()) {
			case R.id.item_delete:
				// The entry is dropped from picPaths and the list refreshed whether or not the
				// file still existed.
				if (file.exists())
					file.delete();
				picPaths.remove(adapInfo.position);
				adapter.notifyDataSetChanged();
				return true;
			case R.id.item_export:
				try {
					// The target is a folder named after app_name at the root of external storage,
					// created on demand; the copy keeps the file name and overwrites any file of
					// that name. Errors are printed and the item still counts as handled.
					File directory = new File(Environment.getExternalStorageDirectory(), ApplicationLock.getAppResources().getString(R.string.app_name));
					if (!directory.exists())
						directory.mkdirs();
					ApplicationLock.copyFile(file, new File(directory, file.getName()));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
  final class PicAdapter extends BaseAdapter {
	
	  
	private ImageLoadingListener fadeListener = new FadeInListener();

		@Override
		public int getCount() {
			return picPaths.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the path.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycles rows: a row is inflated and its children cached in a ViewHolder tag only
			// when no convertView is supplied.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_list_image, parent, false);
				holder = new ViewHolder();
				holder.dateText = (TextView) convertView.findViewById(R.id.text_thief_pic);
				holder.thumb = (ImageView) convertView.findViewById(R.id.image_thief_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			File file = new File(picPaths.get(position));
			Date date = new Date(file.lastModified());
			holder.dateText.setText(date.toString());
			ImageLoader imageLoader = ApplicationLock.getImageLoader();
			String path = "file:///" + picPaths.get(position);
			imageLoader.displayImage(path, holder.thumb, displayOptions, this.fadeListener);
			
			return convertView;
		}
	}

  

	private static class ViewHolder {
		TextView dateText;
		ImageView thumb;
	}
    
	
	  private static final class FadeInListener extends SimpleImageLoadingListener {

			/**
			 * Static and synchronized, shared by every listener instance; it grows by one entry
			 * per distinct URI until onBackPressed clears it.
			 */
			static final List<String> displayedImages = Collections
					.synchronizedList(new LinkedList<String>());

			@Override
			public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					// Only the first successful display of a URI animates; later redisplays, such
					// as after scrolling back, show the bitmap without fading.
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 100);
						displayedImages.add(imageUri);
					}
				}
			}
		}
	  // region AdMob

	  private AdView adView;

	  @Override
	  protected void onDestroy() {
	    // adView is assigned in onCreate, so these lifecycle calls rely on onCreate having
	    // completed.
	    adView.destroy();
	    super.onDestroy();
	  }

	  @Override
	  protected void onPause() {
	    adView.pause();
	    super.onPause();
	  }

	  
	  @Override
	  public void onResume() {
		  // Requests a fresh ad on every resume before resuming the view, in addition to the
		  // request made in onCreate.
		  AdRequest adRequest = new AdRequest.Builder().build();
		  adView.loadAd(adRequest);
	    adView.resume();
	    super.onResume();
	  }
	  // endregion
	

}
