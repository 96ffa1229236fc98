/*
 * Shows a table of 25 clickable video titles and a text panel, and plays the chosen clip from the
 * app's raw resources in a VideoView with media controls. Parallel arrays indexed 0..24 hold, for
 * each row, the raw video id, the title string id, the row view and its label. A six-entry array
 * holds panel texts that groups of rows share. onCreate fills the lookup arrays and then builds
 * the table, which wires the click listeners and starts row 0. The field vidcounter marks the
 * current row: a click un-highlights the old row, stores the new index and calls setVideo.
 */
package com.fenrovo;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.MediaController;
import android.widget.TableLayout;
import android.widget.TableLayout.LayoutParams;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

public class VideoPage extends Activity {
	private VideoView vv;
	/**
	 * Raw resource id of each row's clip, in row order; filled by fillvidarray and read only by
	 * setVideo.
	 */
	private int vidarray[] = new int[25];
	/**
	 * Index of the row now playing and highlighted; it starts at 0, so row 0 plays when the table
	 * is first built, and it must stay within 0..24 because it indexes rows and vidarray.
	 */
	private int vidcounter=0;
	/**
	 * String resource id of each row's title, used by filltable as the label text.
	 */
	private int info[] = new int[25];
	private TableRow rows[] = new TableRow[25];
	private TextView texts[] = new TextView[25];
	private TableLayout table;
	private TextView infos;
	/**
	 * Panel text ids; setVideo picks one by the range the current row index falls in, so several
	 * rows share one entry.
	 */
	private int vidinfo[]=new int[6];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_page);
		// The panel gets the same screen-size-based text size as the row labels.
		infos = (TextView)findViewById(R.id.textView1);
		infos.setPadding(30, 10, 30, 1);
		infos.setShadowLayer(3, 0, 0, Color.WHITE);
		infos.setTextSize(getSize());
		table=(TableLayout)findViewById(R.id.tableLayout1);
		vv=(VideoView)findViewById(R.id.videoView1);
		// The controller is built on the video view's context and linked both ways, so its play,
		// pause and seek buttons drive vv.
		MediaController mediaController = new MediaController(vv.getContext());
		mediaController.setMediaPlayer(vv);
		vv.setMediaController(mediaController);
		// These three calls must run before filltable, because filltable reads info and then calls
		// setVideo, which reads vidarray and vidinfo; run later, setVideo would see an id of 0 in
		// vidarray[0] and no panel text.
		fillvidinfo();
		fillinfo();
		fillvidarray();
		filltable();
	}
		
	public void fillvidinfo(){
		vidinfo[0]=R.string.interview1;
		vidinfo[1]=R.string.interview2;
		vidinfo[2]=R.string.interview3;
		vidinfo[3]=R.string.interview4;
		vidinfo[4]=R.string.interview5;
		vidinfo[5]=R.string.interview6;
	}
	
	public void fillinfo(){
		info[0]=R.string.vid0;
		info[1]=R.string.vid1;
		info[2]=R.string.vid2;
		info[3]=R.string.vid3;
		info[4]=R.string.vid4;
		info[5]=R.string.vid5;
		info[6]=R.string.vid6;
		info[7]=R.string.vid7;
		info[8]=R.string.vid8;
		info[9]=R.string.vid9;
		info[10]=R.string.vid10;
		info[11]=R.string.vid11;
		info[12]=R.string.vid12;
		info[13]=R.string.vid13;
		info[14]=R.string.vid14;
		info[15]=R.string.vid15;
		info[16]=R.string.vid16;
		info[17]=R.string.vid17;
		info[18]=R.string.vid18;
		info[19]=R.string.vid19;
		info[20]=R.string.vid20;
		info[21]=R.string.vid21;
		info[22]=R.string.vid22;
		info[23]=R.string.vid23;
		info[24]=R.string.vid24;
	}

	
	public void filltable(){
		// One params object, with 20px side and 5px vertical margins, is passed for every row
		// added below.
		LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(20, 5, 20, 5);
		// Builds all 25 row and label views first; one label goes inside each row, and each row
		// starts with the plain background.
		for(int i=0;i<25;i++)
		{
			rows[i]=new TableRow(this);
			texts[i]=new TextView(this);
			rows[i].setBackgroundResource(R.drawable.rowholder);
			rows[i].setClickable(true);
			rows[i].setGravity(Gravity.CENTER_HORIZONTAL);
			rows[i].setMinimumHeight(70);
			rows[i].setMinimumWidth(1200);
			texts[i].setText(getString(info[i]));
			texts[i].setTextSize(getSize());
			texts[i].setShadowLayer(5, 0, 0, Color.WHITE);
			texts[i].setGravity(Gravity.CENTER);
			rows[i].addView(texts[i]);
		}
		
		// Listeners are attached once the rows exist, because each listener is set directly on
		// rows[i].
		setListeners();
		
		for(int i=0;i<25;i++)
		{
			table.addView(rows[i],rowParams);
		}
		
		// With vidcounter still 0, this starts the first clip and highlights row 0 as soon as the
		// table is shown.
		setVideo();
	}

	/**
	 * Returns the text size for labels and the panel, picked from the screen size bucket: small or
	 * normal gives 10, large gives 15, and any other value, such as xlarge, gives 20. For example,
	 * a large tablet masks screenLayout to SCREENLAYOUT_SIZE_LARGE and gets 15. setTextSize treats
	 * the number as scaled pixels.
	 */
	public int getSize(){
		int size;
		if(((getResources().getConfiguration().screenLayout
	    		& Configuration.SCREENLAYOUT_SIZE_MASK)
	 			== Configuration.SCREENLAYOUT_SIZE_SMALL)||
	    		((getResources().getConfiguration().screenLayout
	    	    		& Configuration.SCREENLAYOUT_SIZE_MASK)
	    	 			== Configuration.SCREENLAYOUT_SIZE_NORMAL)){
			size=10;
		}
		else if ((getResources().getConfiguration().screenLayout
		    		& Configuration.SCREENLAYOUT_SIZE_MASK)
		 			== Configuration.SCREENLAYOUT_SIZE_LARGE){
			size=15;
		}
		else {
			size=20;
		}
		return (size);
	}
	
	public void setListeners(){
		// Each of the 25 listeners does the same three steps with its own fixed index. resetRow
		// must run before vidcounter changes, so it clears the old row and not the new one.
		// Clicking the row that is already playing clears and re-highlights that same row and
		// restarts its clip.
		rows[0].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=0;
	        	setVideo();
	        }
		});
		rows[1].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=1;
	        	setVideo();
	        }
		});
		rows[2].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=2;
	        	setVideo();
	        }
		});
		rows[3].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=3;
	        	setVideo();
	        }
		});
		rows[4].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=4;
	        	setVideo();
	        }
		});
		rows[5].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=5;
	        	setVideo();
	        }
		});
		rows[6].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=6;
	        	setVideo();
	        }
		});
		rows[7].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=7;
	        	setVideo();
	        }
		});
		rows[8].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=8;
	        	setVideo();
	        }
		});
		rows[9].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=9;
	        	setVideo();
	        }
		});
		rows[10].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=10;
	        	setVideo();
	        }
		});
		rows[11].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=11;
	        	setVideo();
	        }
		});
		rows[12].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=12;
	        	setVideo();
	        }
		});
		rows[13].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=13;
	        	setVideo();
	        }
		});
		rows[14].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=14;
	        	setVideo();
	        }
		});
		rows[15].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=15;
	        	setVideo();
	        }
		});
		rows[16].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=16;
	        	setVideo();
	        }
		});
		rows[17].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=17;
	        	setVideo();
	        }
		});
		rows[18].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=18;
	        	setVideo();
	        }
		});
		rows[19].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=19;
	        	setVideo();
	        }
		});
		rows[20].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=20;
	        	setVideo();
	        }
		});
		rows[21].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=21;
	        	setVideo();
	        }
		});
		rows[22].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=22;
	        	setVideo();
	        }
		});
		rows[23].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=23;
	        	setVideo();
	        }
		});
		rows[24].setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	resetRow(vidcounter);
	        	vidcounter=24;
	        	setVideo();
	        }
		});
	}
	
	/**
	 * Puts the default background back on the row at index, which must be 0..24.
	 */
	public void resetRow(int index){
		// Called only with the old vidcounter, so the row that loses focus gets back the plain
		// background.
		rows[index].setBackgroundResource(R.drawable.rowholder);
	}
	
	public void setVideo(){
		// Playback of the current clip is stopped before the new URI is set.
		vv.stopPlayback();
		String path = "android.resource://" + getPackageName() + "/" + vidarray[vidcounter];
		vv.setVideoURI(Uri.parse(path));
		vv.start();
		// The new row gets the highlight background; it keeps it until a later click passes this
		// index to resetRow.
		rows[vidcounter].setBackgroundResource(R.drawable.rowsholder2);
		// The ranges below split 0..24 with no overlap, so exactly one branch sets the panel: 0-4,
		// 5-8, 9-13, 14-16, 17-22 and 23-24 map to vidinfo[0] through vidinfo[5]. For example,
		// vidcounter 15 falls in 14-16 and shows vidinfo[3], the interview4 text.
		if(vidcounter==0||vidcounter==1||vidcounter==2||vidcounter==3||vidcounter==4)
		{
			infos.setText(getString(vidinfo[0]));
		}
		if(vidcounter==5||vidcounter==6||vidcounter==7||vidcounter==8)
		{
			infos.setText(getString(vidinfo[1]));
		}
		if(vidcounter==9||vidcounter==10||vidcounter==11||vidcounter==12||vidcounter==13)
		{
			infos.setText(getString(vidinfo[2]));
		}
		if(vidcounter==14||vidcounter==15||vidcounter==16)
		{
			infos.setText(getString(vidinfo[3]));
		}
		if(vidcounter==17||vidcounter==18||vidcounter==19||vidcounter==20||vidcounter==21||vidcounter==22)
		{
			infos.setText(getString(vidinfo[4]));
		}
		if(vidcounter==23||vidcounter==24)
		{
			infos.setText(getString(vidinfo[5]));
		}
		
	}
	
	public void fillvidarray(){
		// Entry i is the clip for row i, so the order here must match the title order in fillinfo.
		vidarray[0]=R.raw.take2out;
		vidarray[1]=R.raw.take3out;
		vidarray[2]=R.raw.take4out;
		vidarray[3]=R.raw.take5out;
		vidarray[4]=R.raw.take6out;
		vidarray[5]=R.raw.take7out;
		vidarray[6]=R.raw.take8out;
		vidarray[7]=R.raw.take9out;
		vidarray[8]=R.raw.take10out;
		vidarray[9]=R.raw.take11out;
		vidarray[10]=R.raw.take12out;
		vidarray[11]=R.raw.take13out;
		vidarray[12]=R.raw.take15out;
		vidarray[13]=R.raw.take15point5out;
		vidarray[14]=R.raw.take16out;
		vidarray[15]=R.raw.take17out;
		vidarray[16]=R.raw.take18out;
		vidarray[17]=R.raw.take19out;
		vidarray[18]=R.raw.take20out;
		vidarray[19]=R.raw.take21out;
		vidarray[20]=R.raw.take22out;
		vidarray[21]=R.raw.take22point5out;
		vidarray[22]=R.raw.take23out;
		vidarray[23]=R.raw.take24out;
		vidarray[24]=R.raw.take25out;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_video_page, menu);
		return true;
	}
	
}
