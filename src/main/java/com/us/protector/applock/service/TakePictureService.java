package com.us.protector.applock.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Started by the lock screens after repeated wrong tries: takes one picture with the front camera
 * into the app's files/pic_thief/ folder, named by the time, then stops itself.
 */
public class TakePictureService extends Service {

	private Camera camera;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int front = -1;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				front = i;
		}
		if (front < 0) {
			stopSelf();
			return START_NOT_STICKY;
		}
		try {
			camera = Camera.open(front);
			// No window here: the preview goes to a texture nobody shows.
			camera.setPreviewTexture(new SurfaceTexture(0));
			camera.startPreview();
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera taken) {
					savePicture(data);
					stop();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
		return START_NOT_STICKY;
	}

	private void savePicture(byte[] data) {
		File folder = new File(getFilesDir(), "pic_thief");
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, System.currentTimeMillis() + ".jpeg"));
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stop() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
		stopSelf();
	}
}
