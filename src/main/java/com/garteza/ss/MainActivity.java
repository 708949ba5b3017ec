/*
 * Shows a start menu whose main button launches the emulator only when the user's points balance
 * covers the cost. onCreate opens the emulator settings once on first run and, if missing, joins
 * asset chunks into one ROM file whose path is kept in strRomPath. Balance requests return through
 * getUpdatePoints or getUpdatePointsFailed, which set point and iserror. onMyButtonClick reads
 * those two fields after asking for a refresh and pausing. The other buttons open the help page or
 * the points manager, or release the points service and close.
 */
package com.garteza.ss;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.domob.android.ads.DomobAdManager;

import com.garteza.snes.EmulatorActivity;
import com.garteza.snes.HelpActivity;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity implements UpdatePointsNotifier{

    /**
     * Page the help button passes to HelpActivity as its data, read from the app's bundled assets.
     */
    private static final Uri ABOUT_URI = Uri.parse("file:///android_asset/gl2.html");
    private SharedPreferences settings;
    /**
     * Starts true, so until a points request succeeds the start button reports a network problem
     * instead of launching.
     */
    private volatile boolean iserror = true;
	/**
	 * Absolute path of the joined ROM in the private "Rom" directory; copyrom sets it even when
	 * the file already exists.
	 */
	private String strRomPath;
	private String errorstring = null;
	/**
	 * Last total from getUpdatePoints; it stays 0 until the first success.
	 */
	private volatile int point = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        settings = getSharedPreferences("MainActivity", MODE_PRIVATE);
        DomobAdManager.checkUpdate(this);
        
        AppConnect.getInstance(this);
        AppConnect.getInstance(this).getPoints(this);

        // Window features must be requested before setContentView, so this step precedes the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        firstSetting();
        setContentView(R.layout.main);

        // Runs before any button can be pressed, so strRomPath is set by the time the start
        // handler builds its Intent.
        copyrom();        
        AppConnect.getInstance(this).getPoints(this);
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setTitle(R.string.title_select_rom);
        
        addad();
        
        AppConnect.getInstance(this).setPushIcon(R.drawable.stat_downloading_0);
        AppConnect.getInstance(this).getPushAd();
    }

	private void addad() {
	}

	/**
	 * Uses this activity's own preferences, not the "MainActivity" file held in settings;
	 * "needsetting" defaults to true, so only the first launch opens the settings screen.
	 */
	private void firstSetting() {
		if(getPreferences(MODE_PRIVATE).getBoolean("needsetting", true))
		{
			
			startActivity(new Intent(this,com.garteza.snes.EmulatorSettings.class));
			getPreferences(MODE_PRIVATE).edit().putBoolean("needsetting", false).commit();
			Log.d("myapp","false");
		}
	}
	  
    /**
     * Decides from the callback fields as they stand after the 500 ms pause, whether or not the
     * refresh requested here has answered. For example, point 49 shows the low-points dialog,
     * while point 50 spends 50 and starts the emulator.
     */
    public void onMyButtonClick(View v) {
    	
    	Button ksbutton = (Button) findViewById(R.id.button1);
    	Button xxbutton = (Button) findViewById(R.id.button2);
    	Button tcbutton = (Button) findViewById(R.id.button3);
			
		ksbutton.setBackgroundResource(R.drawable.button_press);
		xxbutton.setBackgroundResource(R.drawable.button_n);
		tcbutton.setBackgroundResource(R.drawable.button_n);
		
		
		   AppConnect.getInstance(this).getPoints(this);
		   try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
       if(iserror){
    	   AppConnect.getInstance(this).getPoints(this);
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("无法获取信息，请保证网络的通畅")
					.setPositiveButton("确定", null)
					.show();		
		}
    	else{
    		AppConnect.getInstance(this).getPoints(this);
    		// Fifty points is both the minimum balance to play and the amount spent per launch.
    		if(point<50){
    			AppConnect.getInstance(this).getPoints(this);
    			new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("积分小于50,无法游戏。")
				.setPositiveButton("免费获取积分",  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						Log.i("myapp","下载apk,更新");							
						// Opens the points manager and finishes this menu.
						openPointMangerActivity();							        
						}
					} )
				.show();
    		} else {
    			 // The spend call's result is not awaited; the emulator starts straight after the
    			 // request is sent.
    			 AppConnect.getInstance(this).spendPoints(50,this);
    	        // Explicitly targets EmulatorActivity and passes the ROM location as the data URI.
    	        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("File://"+strRomPath),
    	        		this,  EmulatorActivity.class);
    	        startActivity(i);
    		}
    	}
    	
    }
    
    private void openPointMangerActivity(){
    	 Intent intent = new Intent(this,PointMangerActivity.class);
         this.startActivity(intent);
         this.finish();
    }

	/**
	 * Success callback: stores the total and clears the error flag that the start button checks.
	 */
	public void getUpdatePoints(String currencyName, int pointTotal) {
			this.point = pointTotal;
			this.iserror = false;
		}

	/**
	 * Failure callback: only the error flag and message change, so point keeps its last reported
	 * value.
	 */
	public void getUpdatePointsFailed(String error) {
			this.iserror = true;
			this.errorstring = error;
		}
	
  
    public void onMyButtonClick2(View v) {
    	
    	Button ksbutton = (Button) findViewById(R.id.button1);
    	Button xxbutton = (Button) findViewById(R.id.button2);
    	Button tcbutton = (Button) findViewById(R.id.button3);
			
		ksbutton.setBackgroundResource(R.drawable.button_n);
		xxbutton.setBackgroundResource(R.drawable.button_press);
		tcbutton.setBackgroundResource(R.drawable.button_n);
	
		startActivity(
				new Intent(this, HelpActivity.class)
				.setData(ABOUT_URI));
    }
    
    /**
     * Releases the points service before closing this screen.
     */
    public void onMyButtonClick3(View v) {
    	
    	AppConnect.getInstance(this).finalize(); 
    	finish();
    }
    
    public void onMyButtonClick4(View v) {
    	Log.d("myapp", "PointManngerActivity");
    	startActivity(new Intent(this, PointMangerActivity.class));
    }
    
    /**
     * Builds dq6.zip by appending every file under the asset folder romdatacoding4fun, in the
     * order AssetManager.list returns them, to one output stream. An existing file is reused
     * without checks, and on an IOException the partial file is deleted so the next launch tries
     * again.
     */
    private void copyrom()
    {
    	
    	 File romDir = getDir("Rom",MODE_PRIVATE);
    	 File romFile = new File(romDir.getPath(),"dq6.zip");
    	 strRomPath = romDir.getPath()+"/dq6.zip";
         int bytesRead = 0;
         int BUFFER_SIZE = 1024;
         byte[] buffer = new byte[BUFFER_SIZE];
         if(romFile.exists()){
        	 return;
         }else{
         try (FileOutputStream fout = new FileOutputStream(romFile)) {
        	 AssetManager am = getAssets();
        	 String[] romParts = am.list("romdatacoding4fun");
        	 
        	 Log.d("myapp",String.valueOf(romParts.length));
        	 for(int i=0;i<romParts.length;i++){
        		 Log.d("myapp",romParts[i]);
        	 }
      
        	 // 将各个分块依次拼接成一个 rom 文件
        	 for(int i=0;i<romParts.length;i++){
        		String romfilename = "romdatacoding4fun/"+  romParts[i];
        		Log.d("myapp",romfilename);
                try (InputStream assetsInput=am.open(romfilename)) {
                // Reads at most 1000 bytes per call into the 1024-byte buffer, so every write
                // stays within its bounds.
                while ((bytesRead = assetsInput.read(buffer, 0, 1000)) != -1)   // 将Assets中的数据写入 File中
				{
					fout.write(buffer, 0, bytesRead);
				}
                Log.d("myapp",romfilename+" copy ok");
                fout.flush();
                assetsInput.close();
                }
        	 }
             fout.close();
             Log.d("myapp","ok");
         }
         catch (IOException e) {
             e.printStackTrace();
             romFile.delete();
         }
         }
    }

    /**
     * Returns true for every key but the volume keys, which the window handles, so default Back
     * handling never runs; only Menu reaches the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
            {
                
                super.onKeyDown(keyCode, msg);
            	
            	break;
            }

            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return false;

            default:
            	break;
        }

        return true;
    }
    
    @Override
    protected void onDestroy() {
    	// Mirrors onMyButtonClick3 so the points service is released however the screen closes.
    	super.onDestroy();
    	
    	AppConnect.getInstance(this).finalize();  
    }


}
