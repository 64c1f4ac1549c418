/*
 * Plays audio clips and fetches them for saving or for use as a ringtone. play uses a copy in the
 * storage directory's SmartMusic folder if it loads, and otherwise streams the url through an
 * HttpProxyCacheServer. playAudio and setAsRingtone queue a ThinDownloadManager request whose
 * DownloadListener reads back the fileName, ringtoneType, localPath and notifyOnComplete fields
 * that download stored on the instance. The ImageView selection state is changed only by Runnables
 * posted to mainHandler, and each one holds a weak reference to the player. User messages go
 * through the single pendingMessage slot, which messageHandler shows. The class expects to be
 * built on a thread with a Looper and to have release called last.
 */
package com.common.audio.playback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.common.data.app.EasyController;
import com.common.util.message.FileHelper;
import com.fenvilin.love_edge8.R;

import com.danikula.videocache.HttpProxyCacheServer;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import midevia.com.shipin.ui.VideoCacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class MusicPlayer2 implements MediaPlayer.OnBufferingUpdateListener,  
MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener{  
  
	/**
	 * Created in the constructor and set to null by release; play and pause use it without a null
	 * check, so they must not run after release.
	 */
	public MediaPlayer mediaPlayer;
    private HttpProxyCacheServer cacheServer;
    
    /**
     * The view currently marked selected; it is reassigned only inside SelectTask, after play has
     * set clickedView.
     */
    public ImageView selectedView = null;
    
    public ImageView clickedView;
    /**
     * -1 marks a download that is not meant to become a ringtone, and DownloadListener branches on
     * it.
     */
    private int ringtoneType = -1; 
    private String localPath;
    private String fileName;
    private ThinDownloadManager downloader;
    private Context context;
    private FileHelper fileHelper;
    
    /**
     * Written by download from its showDownloadComplete argument and read by DownloadListener when
     * ringtoneType is -1.
     */
    public boolean notifyOnComplete;
    
    /**
     * One slot: a second write before the handler runs replaces the first text, so only the later
     * one is shown.
     */
    private String pendingMessage = "";
    /**
     * The Message content is ignored; the handler only shows pendingMessage and then clears it to
     * "".
     */
    private Handler messageHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {   
             try {  
                 if (pendingMessage != null && fileHelper != null && !TextUtils.isEmpty(pendingMessage)) {
                	 fileHelper.showMessage(pendingMessage);
                	 pendingMessage = "";
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }
    };
    
    private Handler mainHandler = new Handler();
    
    public MusicPlayer2(Context context){
    	this.context = context;
    	
    	fileHelper = new FileHelper(context);
    	
    	// A failure while setting up the player is only printed, so mediaPlayer can be left null
    	// or without listeners.
    	try {
	        mediaPlayer = new MediaPlayer();
	        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  
	        mediaPlayer.setOnBufferingUpdateListener(this);  
	        mediaPlayer.setOnPreparedListener(this);  
	        mediaPlayer.setOnCompletionListener(this); 
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        // This sits outside the try, so the downloader exists even when player setup failed.
        downloader = new ThinDownloadManager();
    }
    @Override  
    public void onBufferingUpdate(MediaPlayer mp, int percent) {  
        Log.e("PlayerPro","onBufferingUpdate "+percent);  
    }  
  
    @Override  
    public void onCompletion(MediaPlayer mp) {  
        Log.e("PlayerPro","onCompletion");  
        // Posted to mainHandler so the selection change runs on the handler's thread rather than
        // inside the player callback.
        CompletionTask task = new CompletionTask(this);
        mainHandler.post(task);
    }  
  
    @Override  
    public void onPrepared(MediaPlayer mp) {  
        Log.e("PlayerPro","onPrepared start play");
        // play only calls prepare; playback begins here once the player reports that it is
        // prepared.
        mp.start();  
    }  
  
    public void release() {  
    	selectedView = null;
    	
    	if (mediaPlayer != null) {
    		mediaPlayer.stop();
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
    	
        if (messageHandler != null) {
        	// Passing null drops every queued message and posted task, so no pending message or
        	// selection task runs after release.
        	messageHandler.removeCallbacksAndMessages(null);
        	messageHandler = null;
        }
        if (mainHandler != null) {
        	mainHandler.removeCallbacksAndMessages(null);
        	mainHandler = null;
        }
        
        context = null;
        fileHelper = null;
        
        downloader = null;
        clickedView = null;
    	
    }
    
	/**
	 * The notifyOnComplete argument is not read in this method. Clicking the view that is already
	 * selected and shown as selected acts as a stop toggle: it pauses and returns without
	 * reloading.
	 */
	public void play(ImageView clickedView, String fileName, String url, boolean notifyOnComplete) {  
		this.clickedView = clickedView;
		SelectTask selectTask = new SelectTask(this);
		// Example: A is selected and shown selected, and A is clicked again, so the player pauses
		// and SelectTask clears A. If B is clicked instead, SelectTask clears A and selects B, and
		// loading continues.
		if (selectedView == null) {
			mainHandler.post(selectTask);
		} else {
			if(selectedView.equals(clickedView)){
				if (selectedView.isSelected()) {
					pause(false);
					mainHandler.post(selectTask);
					return;
				} else {
					mainHandler.post(selectTask);
				}
			}else{
				mainHandler.post(selectTask);
			}
		}

		// '#' is replaced only in the file name here.
		File local = new File(EasyController.getInstance().getStorageDir()
				.getAbsolutePath()
				+ "/SmartMusic/" + fileName.replace("#", "_"));

		if (local.exists()) {
			Log.i("PlayerPro", "local.exists() " + local.getAbsolutePath());
			boolean happenIssue = false;
			FileInputStream fis = null;
			try {
				// reset returns the player to idle, so setDataSource is legal whatever state the
				// previous clip left it in.
				mediaPlayer.reset();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				fis = new FileInputStream(local);
				mediaPlayer.setDataSource(fis.getFD());
				mediaPlayer.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				happenIssue = true;
			} catch (SecurityException e) {
				e.printStackTrace();
				happenIssue = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				happenIssue = true;
			} catch (IOException e) {
				e.printStackTrace();
				happenIssue = true;
			} catch (Exception e) {
				e.printStackTrace();
				happenIssue = true;
			}

			// On any load failure the broken local copy is deleted, and control falls through to
			// stream the same clip from url.
			if (happenIssue) {
				Log.i("PlayerPro", "happen issue");
				try {
					mediaPlayer.reset();
				} catch (Throwable e) {
					e.printStackTrace();
				}

				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					local.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// The local copy loaded, so the streaming path is skipped.
				return;
			}
		}

		try {
			// A new cache server is built on every play; getProxyUrl maps the remote url to the proxy
			// address that MediaPlayer reads, and isCached only affects logging.
			cacheServer = createCacheServer();
			String proxyUrl = cacheServer.getProxyUrl(url.toString());
			if (cacheServer.isCached(url.toString())) {
				Log.i("PlayerPro", "mCacheServer.isCached");
			}
			try {
				mediaPlayer.reset();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			Log.i("PlayerPro", "设置数据源");
			mediaPlayer.setDataSource(context, Uri.parse(proxyUrl));
			// prepare is the blocking form and runs on the caller's thread until the proxied
			// stream is ready; failures are only printed and nothing plays.
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Never touches mediaPlayer: it downloads the clip if no local copy exists and can show a
     * message either way.
     */
    public void playAudio(String fileName, String url, boolean notifyOnComplete) {
        try {
            File local = new File(EasyController.getInstance().getStorageDir().getAbsolutePath() + "/SmartMusic/" + fileName.replace("#", "_"));
			if (!local.exists()) {
				// ringtoneType -1 and showDownloadComplete true make DownloadListener show its own
				// message when the file arrives.
				download(url, fileName, -1, true);

				// This message is shown as soon as the download is queued, separately from the
				// completion message.
				if (notifyOnComplete) {
					String message = context.getString(R.string.e0)
							+ " at /SmartMusic/";
					pendingMessage = "<font color=\"#00bf12\">" + message
							+ "</font>  ,  ^ _ ^";
					Message msg = Message.obtain();
					messageHandler.sendMessage(msg);
				}
			} else {
				if (notifyOnComplete) {
					String message = context.getString(R.string.e3)
							+ " at /SmartMusic/";
					pendingMessage = "<font color=\"#00bf12\">" + message
							+ "</font>  ,  ^ _ ^";
					Message msg = Message.obtain();
					messageHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An existing local copy is registered at once; otherwise the download carries ringtoneType,
	 * and DownloadListener registers the file when it arrives.
	 */
	public void setAsRingtone(int ringtoneType, String fileName, String url) {
		try {
			// Here the '#' replacement applies to the whole joined path, not only to the file
			// name.
			File local = new File((EasyController.getInstance().getStorageDir()
					.getAbsolutePath()
					+ "/SmartMusic/"
					+ fileName).replace("#", "_"));

			if (local.exists()) {
				RingtoneHelper.setRingtone(context, ringtoneType, 
						local.getAbsolutePath(), fileName.replace("#", "_"));
				pendingMessage = "<font color=\"#00bf12\">" + context.getString(R.string.h_) + "</font>  ,  ^ _ ^";
				Message msg = Message.obtain();
				messageHandler.sendMessage(msg);
				return;
			}
			download(url, fileName, ringtoneType, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The fields set below are shared by all requests and read when a download completes, so a
	 * completion sees the values from the most recent call.
	 */
	protected void download(String url, String fileId, int ringtoneType,
			boolean showDownloadComplete) {
		try {
			notifyOnComplete = showDownloadComplete;
			
			Uri resource = Uri.parse(url);
			final String localPath = EasyController.getInstance().getStorageDir()
					.getAbsolutePath() + "/SmartMusic/" + fileId;
			
			Uri fileUri = Uri.parse(localPath);
			
			// Creates the SmartMusic folder if it is missing; the result of mkdirs is not checked.
			File parentFolder = (new File(localPath)).getParentFile();
			if (parentFolder != null && !parentFolder.exists()) {
				parentFolder.mkdirs();
			}
			
			this.fileName = fileId;
			this.ringtoneType = ringtoneType;
			this.localPath = localPath;
			
			DownloadRequest downloadRequest = new DownloadRequest(resource);
			downloadRequest.setRetryPolicy(new DefaultRetryPolicy());
			downloadRequest.setDestinationURI(fileUri);
			downloadRequest.setPriority(DownloadRequest.Priority.HIGH);
			// The listener holds only a weak reference, so a completion after the player is
			// collected does nothing.
			downloadRequest.setStatusListener(new DownloadListener(this));

			downloader.add(downloadRequest);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}  
		  
	/**
	 * play passes false because its own SelectTask already clears the selection.
	 */
	public void pause(boolean select) {  
		mediaPlayer.pause();  
      
		if (select) {
			DeselectTask task = new DeselectTask(this);
			mainHandler.post(task);
		}
	}
	
	public HttpProxyCacheServer createCacheServer(){
		// Uses the application context so the cache server does not hold onto the caller's
		// context.
		HttpProxyCacheServer cacheServer = new VideoCacheManager().getCache(context.getApplicationContext());
		return cacheServer;
	}

	/**
	 * Reads clickedView when it runs, not when it was posted, and handles three cases: no
	 * selection, the same view, or a different view.
	 */
	public static class SelectTask implements Runnable{  
		WeakReference<MusicPlayer2> ownerRef;
        public SelectTask(MusicPlayer2 player){
        	ownerRef = new WeakReference<MusicPlayer2>(player);
        }
		@Override
		public void run() {
            if(ownerRef == null){
            	return;
            }
            MusicPlayer2 player = ownerRef.get();
            if (player != null) {
            	try {
					if(player.selectedView == null){
						player.selectedView = player.clickedView;
					}else if(player.selectedView.equals(player.clickedView)){
						if (player.selectedView.isSelected()) {
							player.selectedView.setSelected(false);
							return;
						}
					}else{
						// The old view is cleared before the new one is recorded, so only one view
						// stays marked.
						player.selectedView.setSelected(false);
						player.selectedView = player.clickedView;
					}
					
					player.clickedView.setSelected(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
		} 
	}
	
	/**
	 * Runs after playback ends and clears the current view's selected look; selectedView itself
	 * stays set.
	 */
	public static class CompletionTask implements Runnable{
		WeakReference<MusicPlayer2> ownerRef;
        public CompletionTask(MusicPlayer2 player){
        	ownerRef = new WeakReference<MusicPlayer2>(player);
        }
		@Override
		public void run() {
		      if(ownerRef == null){
		      	return;
		      }
              MusicPlayer2 player = ownerRef.get();
              if (player != null) {
            	  try {
						if(player.selectedView != null){
							player.selectedView.setSelected(false);
						}
				  } catch (Exception e) {
						e.printStackTrace();
				  }
              }
		} 
	}
	
	/**
	 * Posted by pause(true) and clears the selected look in the same way as CompletionTask.
	 */
	public static class DeselectTask implements Runnable{
		WeakReference<MusicPlayer2> ownerRef;
	    public DeselectTask(MusicPlayer2 player){
		   	ownerRef = new WeakReference<MusicPlayer2>(player);
	    }
		@Override
		public void run() {
		     if(ownerRef == null){
		        return;
		     }
		     MusicPlayer2 player = ownerRef.get();
		     if (player != null) {
		   	 	try {
				    if(player.selectedView != null){
					player.selectedView.setSelected(false);
					}
		   	 	} catch (Exception e) {
					e.printStackTrace();
	            }
		    }
		} 
	}
	
	public static class DownloadListener implements DownloadStatusListenerV1{
		
		private WeakReference<MusicPlayer2> ownerRef;
		
		public DownloadListener(MusicPlayer2 player) {
			ownerRef = new WeakReference<MusicPlayer2>(player);
		}

		@Override
		public void onDownloadComplete(DownloadRequest request) {
			try {
			    Log.i("PlayerPro", "onDownloadComplete");
			    
			    MusicPlayer2 player = ownerRef.get();
			    if (player != null) {
			    	// A ringtoneType other than -1 means the download came from setAsRingtone, so
			    	// the file is registered and a confirmation is shown.
			    	if (player.ringtoneType != -1) {
			            RingtoneHelper.setRingtone(player.context,
			            		    		   player.ringtoneType, 
			            		               player.localPath, 
			            		               player.fileName);
			            player.pendingMessage = "<font color=\"#00bf12\">" + player.context.getString(R.string.h_) + "</font>  ,  ^ _ ^";
			            Message msg = Message.obtain();
			            player.messageHandler.sendMessage(msg);
			            
			        } else {
			            // Plain downloads show a message only when download was called with
			            // showDownloadComplete true.
			            if (player.notifyOnComplete) {
			            	String message = player.context.getString(R.string.e3) + " at /SmartMusic/";
			            	player.pendingMessage = "<font color=\"#00bf12\">" + message + "</font>  ,  ^ _ ^";
			    			Message msg = Message.obtain();
			    			player.messageHandler.sendMessage(msg);
			            }
			        }
			    }
			    
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDownloadFailed(DownloadRequest request, int errorCode,
				String errorMessage) {
			// Failures are only logged; no message reaches the user.
			Log.i("PlayerPro", "onDownloadFailed " + errorCode + " "
				+ errorMessage);
		}

		@Override
		public void onProgress(DownloadRequest request, long totalBytes,
				long downloadedBytes, int progress) {
			Log.i("PlayerPro", "onProgress  " + progress);
		}
		  
	} 
}
