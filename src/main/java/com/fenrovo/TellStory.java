/*
 * Presents a narrated story one paragraph at a time. The paragraph index selects the story text,
 * its annotation and a narration clip from parallel 33-entry resource arrays, while a separate
 * index picks one of 25 video clips shown in a VideoView. The forward and back buttons move the
 * paragraph index and call updateText, which redraws both text switchers, may move the video index
 * through alignVideo, and reloads narration through audio(). The video buttons change only the
 * video index. The soundon flag decides whether a newly loaded clip starts and which play or pause
 * icon the sound button shows, and both indexes and the flag are saved in onSaveInstanceState and
 * read back in onCreate.
 */
package com.fenrovo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

/**
 * Acts as the ViewFactory for both text switchers, so every child view they hold comes from
 * makeView.
 */
public class TellStory extends Activity implements ViewSwitcher.ViewFactory {
	
	private TextSwitcher switcher, annotationSwitcher;
	private	TextView msg;
	private ImageButton soundButton;
	/**
	 * counter indexes the paragraph, annotation and narration arrays and stays within 0 to 32
	 * because of the forward and back checks; vidcounter indexes vidarray and stays within 0 to
	 * 24, including the values alignVideo assigns directly.
	 */
	private int counter = 0, vidcounter = 0;
	private MediaController mediaController;
	private MediaPlayer audio;
	AudioManager audioManager;
	private VideoView vv;
	/**
	 * True while narration should play; it is changed only by the sound button and by restoring
	 * saved state.
	 */
	private boolean soundon = false;
	/**
	 * Parallel arrays: entry i of pararray, annarray and audarray all belong to the same
	 * paragraph, so their sizes must stay equal and match the forward button's upper bound of 32.
	 */
	private int[] pararray = new int[33];
	private int[] annarray = new int[33];
	/**
	 * Indexed by vidcounter rather than counter; the order of entries here is the order the video
	 * buttons step through.
	 */
	private int[] vidarray = new int[25];
	private int[] audarray = new int[33];
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tell_story);
		// The arrays must be filled before anything below reads them, since the first
		// MediaPlayer.create and the initial video path both index into them.
		fillpararray();
		fillannarray();
		fillaudarray();
		fillvidarray();
		msg = (TextView) findViewById(R.id.vidmessage);
		
		TextView annotations = (TextView) findViewById(R.id.textView2);
		annotations.setTextColor(Color.parseColor("#1AC6ED"));
		
		TextView annotations1 = (TextView) findViewById(R.id.textView3);
		annotations1.setTextColor(Color.parseColor("#1AC6ED"));	

		switcher = (TextSwitcher) findViewById(R.id.textSwitcher1);
		switcher.setFactory(this);
		annotationSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher2);
		annotationSwitcher.setFactory(this);
		// The same two fade animations are shared by both switchers, so paragraph and annotation
		// changes fade alike.
		Animation in = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out);
		switcher.setInAnimation(in);
		switcher.setOutAnimation(out);
		annotationSwitcher.setInAnimation(in);
		annotationSwitcher.setOutAnimation(out);
		// counter is still 0 here, so this first player holds the first narration clip even when a
		// saved position is about to be restored.
		audio = MediaPlayer.create(this, audarray[counter]);
	        audioManager = 
	                (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	          // Raises the device's music stream to its maximum each time a player is built; flag
	          // 0 applies the change without showing the system volume UI.
	          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume
	                        (AudioManager.STREAM_MUSIC), 0); 
	    audio.setVolume(1, 1);
	    
	    soundButton = (ImageButton) findViewById(R.id.imageButton3);
		if (savedInstanceState != null)
        {
       
            // These keys must match the ones written in onSaveInstanceState. onDestroy released
            // the old player, so this path relies on the new one created above.
            counter = savedInstanceState.getInt("parcount");       
            // A restored video index can still be overridden later in onCreate by alignVideo when
            // the restored paragraph is one of its mapped indexes.
            vidcounter = savedInstanceState.getInt("vidcount");
            soundon = savedInstanceState.getBoolean("s");
            	if (soundon) {
            		audio();
            		// Screens that are neither small nor normal (large, extra large or undefined)
            		// get the full-size pause icon; the sound button handler uses the same test to
            		// pick icon sizes.
            		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_SMALL &&
              		      (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_NORMAL)    soundButton.setBackgroundResource(R.drawable.pausebutton);
              		else { 
              			soundButton.setBackgroundResource(R.drawable.pausebuttonsmall);
              		}
            	}
          
        }
		
		ImageButton Forward = (ImageButton) findViewById(R.id.imageButton2);
		ImageButton Back = (ImageButton) findViewById(R.id.imageButton1);
		ImageButton vidForward = (ImageButton) findViewById(R.id.imageButton4);
		ImageButton vidBack = (ImageButton) findViewById(R.id.imageButton5);
		
		// Loads the initial or restored clip through an android.resource URI built from the
		// package name and the raw resource id; nothing here starts playback, disappear calls
		// start.
		String SrcPath = "android.resource://"+getPackageName()+"/"+vidarray[vidcounter];
		vv = (VideoView) findViewById(R.id.videoView1);
		vv.setVideoURI(Uri.parse(SrcPath));
		mediaController = new MediaController(vv.getContext());
		mediaController.setAnchorView(findViewById(R.id.videoView1));
		vv.setMediaController(mediaController);

		
		Forward.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// 32 is the last index of the 33-entry paragraph arrays, so the counter cannot run
				// past them; mode 2 also reloads narration for the new paragraph.
				if (counter < 32) {
					counter++;

					updateText(2);
				}
			}

		});

	Back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (counter > 0) {
				counter--;
				updateText(2);
				
			}

		}
	});
	
	

	vidForward.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 24 is the last index of vidarray; the video buttons leave the paragraph, texts and
			// narration as they are.
			if (vidcounter < 24) {
				vidcounter++;
				setVideo();

			}

		}
	});
	
	vidBack.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (vidcounter > 0) {
				vidcounter--;
				setVideo();

			}

		}
	});
	
	soundButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Pausing keeps the clip's position, so pressing again resumes the same clip rather
			// than restarting it.
			if (soundon) {
				soundon = false;
				audio.pause();
				if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_SMALL &&
	              		      (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_NORMAL)	soundButton.setBackgroundResource(R.drawable.playbutton);
	              		else {
	              			soundButton.setBackgroundResource(R.drawable.playbuttonsmall);
	              		}
					}
			else { 
				soundon = true;
				audio.start();
				if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_SMALL &&
	              		      (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_NORMAL)	soundButton.setBackgroundResource(R.drawable.pausebutton);
	              		else { 
	              			soundButton.setBackgroundResource(R.drawable.pausebuttonsmall);
	              		}
	
          	
          }
		}
		
	});

	
    // Mode 1 redraws the texts and aligns the video without touching the player, so the audio
    // setup below decides which clip is loaded.
    updateText(1);
    // A fresh start or a restore with sound off rebuilds the player here; audio() did it above if sound was on.
    if (!soundon) prepareaudio();
    alignVideo();
	}
	
	public void prepareaudio() {
		// Swaps the player for a fresh one holding the current counter's clip; the new clip is not
		// started here.
		audio.stop();
		audio.release();
		setAudio();
	}
	
	public void setAudio() {
		// Reads audarray[counter], so counter must already point at the wanted paragraph, and the
		// caller must release the previous player first because this field is simply overwritten.
		audio = MediaPlayer.create(this, audarray[counter]);
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume
                        (AudioManager.STREAM_MUSIC), 0); 
    audio.setVolume(1, 1);
	}
	
	/**
	 * The old player is released before the next paragraph's clip is loaded. With sound on, the
	 * clip starts; with sound off, it waits for the sound button.
	 */
	public void audio() {
		if (soundon) {
           audio.stop();
          audio.reset();
         audio.release();
		setAudio();

        audio.start();
        } else { 
              audio.stop();
              audio.reset();
              audio.release();
              setAudio();
        }
	}
	
	public void fillpararray() {
		pararray[0] = R.string.paragraph1;
		pararray[1] = R.string.paragraph2;
		pararray[2] = R.string.paragraph3;
		pararray[3] = R.string.paragraph4;
		pararray[4] = R.string.paragraph5;
		pararray[5] = R.string.paragraph6;
		pararray[6] = R.string.paragraph7;
		pararray[7] = R.string.paragraph8;
		pararray[8] = R.string.paragraph9;
		pararray[9] = R.string.paragraph10;
		pararray[10] = R.string.paragraph11;
		pararray[11] = R.string.paragraph12;
		pararray[12] = R.string.paragraph13;
		pararray[13] = R.string.paragraph14;
		pararray[14] = R.string.paragraph15;
		pararray[15] = R.string.paragraph16;
		pararray[16] = R.string.paragraph17;
		pararray[17] = R.string.paragraph18;
		pararray[18] = R.string.paragraph19;
		pararray[19] = R.string.paragraph20;
		pararray[20] = R.string.paragraph21;
		pararray[21] = R.string.paragraph22;
		pararray[22] = R.string.paragraph23;
		pararray[23] = R.string.paragraph24;
		pararray[24] = R.string.paragraph25;
		pararray[25] = R.string.paragraph26;
		pararray[26] = R.string.paragraph27;
		pararray[27] = R.string.paragraph28;
		pararray[28] = R.string.paragraph29;
		pararray[29] = R.string.paragraph30;
		pararray[30] = R.string.paragraph31;
		pararray[31] = R.string.paragraph32;
		pararray[32] = R.string.paragraph33;
	}
	
	public void fillannarray() {
		annarray[0] = R.string.annotation1;
		annarray[1] = R.string.annotation2;
		annarray[2] = R.string.annotation3;
		annarray[3] = R.string.annotation4;
		annarray[4] = R.string.annotation5;
		annarray[5] = R.string.annotation6;
		annarray[6] = R.string.annotation7;
		annarray[7] = R.string.annotation8;
		annarray[8] = R.string.annotation9;
		annarray[9] = R.string.annotation10;
		annarray[10] = R.string.annotation11;
		annarray[11] = R.string.annotation12;
		annarray[12] = R.string.annotation13;
		annarray[13] = R.string.annotation14;
		annarray[14] = R.string.annotation15;
		annarray[15] = R.string.annotation16;
		annarray[16] = R.string.annotation17;
		annarray[17] = R.string.annotation18;
		annarray[18] = R.string.annotation19;
		annarray[19] = R.string.annotation20;
		annarray[20] = R.string.annotation21;
		annarray[21] = R.string.annotation22;
		annarray[22] = R.string.annotation23;
		annarray[23] = R.string.annotation24;
		annarray[24] = R.string.annotation25;
		annarray[25] = R.string.annotation26;
		annarray[26] = R.string.annotation27;
		annarray[27] = R.string.annotation28;
		annarray[28] = R.string.annotation29;
		annarray[29] = R.string.annotation30;
		annarray[30] = R.string.annotation31;
		annarray[31] = R.string.annotation32;
		annarray[32] = R.string.annotation33;
	}
	
	public void fillvidarray() {
		vidarray[0] = R.raw.take25out;
		vidarray[1] = R.raw.take3out;
		vidarray[2] = R.raw.take4out;
		vidarray[3] = R.raw.take5out;
		vidarray[4] = R.raw.take6out;
		vidarray[5] = R.raw.take7out;
		vidarray[6] = R.raw.take8out;
		vidarray[7] = R.raw.take9out;
		vidarray[8] = R.raw.take10out;
		vidarray[9] = R.raw.take11out;
		vidarray[10] = R.raw.take12out;
		vidarray[11] = R.raw.take13out;
		vidarray[12] = R.raw.take15out;
		vidarray[13] = R.raw.take15point5out;
		vidarray[14] = R.raw.take16out;
		vidarray[15] = R.raw.take17out;
		vidarray[16] = R.raw.take18out;
		vidarray[17] = R.raw.take19out;
		vidarray[18] = R.raw.take20out;
		vidarray[19] = R.raw.take21out;
		vidarray[20] = R.raw.take22out;
		vidarray[21] = R.raw.take22point5out;
		vidarray[22] = R.raw.take23out;
		vidarray[23] = R.raw.take24out;
		vidarray[24] = R.raw.take2out;
	}
	
	
	public void fillaudarray() {
		audarray[0] = R.raw.audio1;
		audarray[1] = R.raw.audio2;
		audarray[2] = R.raw.audio3;
		audarray[3] = R.raw.audio4;
		audarray[4] = R.raw.audio5;
		audarray[5] = R.raw.audio6;
		audarray[6] = R.raw.audio7;
		audarray[7] = R.raw.audio8;
		audarray[8] = R.raw.audio9;
		audarray[9] = R.raw.audio10;
		audarray[10] = R.raw.audio11;
		audarray[11] = R.raw.audio12;
		audarray[12] = R.raw.audio13;
		audarray[13] = R.raw.audio14;
		audarray[14] = R.raw.audio15;
		audarray[15] = R.raw.audio16;
		audarray[16] = R.raw.audio17;
		audarray[17] = R.raw.audio18;
		audarray[18] = R.raw.audio19;
		audarray[19] = R.raw.audio20;
		audarray[20] = R.raw.audio21;
		audarray[21] = R.raw.audio22;
		audarray[22] = R.raw.audio23;
		audarray[23] = R.raw.audio24;
		audarray[24] = R.raw.audio25;
		audarray[25] = R.raw.audio26;
		audarray[26] = R.raw.audio27;
		audarray[27] = R.raw.audio28;
		audarray[28] = R.raw.audio29;
		audarray[29] = R.raw.audio30;
		audarray[30] = R.raw.audio31;
		audarray[31] = R.raw.audio32;
		audarray[32] = R.raw.audio33;
	}
	public void setVideo() {
		String path = "android.resource://"+getPackageName()+"/"+vidarray[vidcounter];
		  vv.setVideoURI(Uri.parse(path));
	}
	
	public void alignVideo() { //this aligns the video with the appropriate paragraph
		// Only these six paragraph indexes move the video. For example, counter 29 (the string
		// paragraph30) sets vidcounter to 3 and loads vidarray[3], while counter 5 keeps whatever
		// video was already chosen and setVideo just reloads it.
		if (counter == 29) vidcounter = 3;
		else if (counter == 15) vidcounter = 7;
		else if (counter == 20) vidcounter = 13; 
		else if (counter == 13) vidcounter = 16;
		else if (counter == 32) vidcounter = 17;
		else if (counter == 1) vidcounter = 0;
		setVideo();

	}
	
	public int getSize() {
		// Returns 10 for small and normal screen layouts and 20 otherwise, the same split used to
		// choose between small and full-size sound icons.
		int fontsize = 20;
		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL ||
    		      (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
			fontsize = 10;
			}
		return fontsize;
	}
	
	public void updateText(int mode) { //this changes the paragraph text and annotation text when something is clicked
		// At the first paragraph the annotation area shows annotation1 followed by
		// annotation1point5. Each string has its newlines turned into <br> before Html.fromHtml,
		// because HTML parsing would otherwise fold them into spaces.
		if (counter == 0) annotationSwitcher.setText(Html.fromHtml(replaceNewlinesWithBreaks(getString(annarray[counter]) +replaceNewlinesWithBreaks(getString(R.string.annotation1point5))))); //paragraph 1 and 1.5 in the annotation section
		else annotationSwitcher.setText(Html.fromHtml(replaceNewlinesWithBreaks(getString(annarray[counter])))); 
	
		switcher.setText(Html.fromHtml(replaceNewlinesWithBreaks(getString(pararray[counter]))));
		
		// Runs on every paragraph change, so moving to a mapped paragraph overrides a video the
		// user picked by hand.
		alignVideo();
		// Only mode 2 swaps the narration clip; onCreate uses mode 1 and sets up the player
		// itself. The size lines after this apply getSize to both children of each switcher, since
		// a TextSwitcher holds two views from makeView and alternates between them.
		if (mode==2) audio();
		
		((TextView) annotationSwitcher.getChildAt(0)).setTextSize(getSize());
		((TextView) switcher.getChildAt(0)).setTextSize(getSize());
		((TextView) annotationSwitcher.getChildAt(1)).setTextSize(getSize());
		((TextView) switcher.getChildAt(1)).setTextSize(getSize());
		
	}
	
	public void disappear(View v ) { //Clears the video message and starts the video
		// Empties the message view, shows the playback controls and starts the current clip; the
		// View parameter gives it the signature Android's layout onClick attribute expects.
		msg.setText("");
		mediaController.show();
		vv.start();
		
	}
	
	/**
	 * Returns an empty string for null input; otherwise every newline becomes <br>, so "a\nb"
	 * becomes "a<br>b".
	 */
	public static String replaceNewlinesWithBreaks(String source) { //Replaces the new lines with breaks
        if (source != null)
            return source.replaceAll("\n", "<br>");
        return "";
}

@Override
public View makeView() {
	// Called by each TextSwitcher to build its two child views; 20 is only the starting size until
	// updateText applies getSize.
	TextView t = new TextView(this);
    t.setTextSize(20);
    return t;
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_tell_story, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		  // Stops and releases the player before the activity finishes, so narration does not keep
		  // playing after leaving the screen.
		  audio.stop();
        audio.release();
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		// Runs on every destruction, including recreation after a configuration change, after
		// which onCreate builds a new player.
		audio.release();
		super.onDestroy();
	}
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is killed and restarted.
        super.onSaveInstanceState(outState);
  
        // The player is only paused here, so it still works if the activity comes back without
        // being recreated; onDestroy releases it.
        if(audio.isPlaying()) audio.pause();
        
        // counter and vidcounter are saved separately because the video can be moved without
        // changing the paragraph.
        outState.putInt("parcount", counter);
        outState.putInt("vidcount", vidcounter);
        outState.putBoolean("s", soundon);
      
 
      
    }
}
