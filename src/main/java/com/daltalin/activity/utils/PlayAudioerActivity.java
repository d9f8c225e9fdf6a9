/*
 * Plays one audio file whose path arrives in the "path" extra. onCreate starts a worker thread
 * that prepares a MediaPlayer and reports the outcome through the Handler built in onStart. The
 * Handler records the outcome in loadStatus: "1" for loaded, "2" for failed, "0" while loading.
 * The start button reads loadStatus to toggle between play and pause or to show a toast. The stop
 * button, and Back while audio is playing, release the player and close the screen.
 */
package com.daltalin.activity.utils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.daltalin.activity.R;

public class PlayAudioerActivity extends Activity implements
		View.OnClickListener {
	// 播放、停止按钮
	private Button v_start, v_stop = null;
	// 音频文件路径
	private String path = null;
	// 加载状态
	private String loadStatus = "0";
	// Handler
	private Handler handler = null;
	// 音频播放状态
	private boolean status = false;
	// 播放器
	private MediaPlayer player = null;
	// 消息对象
	private Message message = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playaudioer_activity);
		// 路径
		path = this.getIntent().getExtras().getString("path");
		// 播放录音文件
		new Thread() {
			public void run() {
				// prepare() is synchronous, so it runs off the UI thread; when it ends, playAudio
				// sends its result through handler, which is assigned in onStart.
				playAudio();
			};
		}.start();
		v_start = (Button) findViewById(R.id.v_start);
		v_start.setOnClickListener(this);
		v_stop = (Button) findViewById(R.id.v_stop);
		v_stop.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 初始化Handler
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The Handler is created on the main thread, so loadStatus is only ever written
				// there.
				if (msg.arg1 == 1) {
					loadStatus = "1";
				} else if (msg.arg1 == 2) {
					loadStatus = "2";
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (v.equals(v_start)) {
			// 播放
			if (loadStatus.equals("1")) {// 加载成功
				// The button image shows the next action: going from paused (status false) to
				// playing switches it to the pause image.
				if (!status) {
					v_start.setBackgroundResource(R.drawable.sound_pausebutton);
				} else {
					v_start.setBackgroundResource(R.drawable.sound_playbutton);
				}
				// status true means playing; each click flips it and calls pause or start to
				// match.
				if (status) {// 暂停
					status = false;
					player.pause();
				} else {
					status = true;
					player.start();
				}
			} else if (loadStatus.equals("2")) {// 加载失败
				Toast.makeText(PlayAudioerActivity.this, "加载失败 请重试！",
						Toast.LENGTH_SHORT).show();
			} else {// 加载中
				Toast.makeText(PlayAudioerActivity.this, "正在加载中  请稍等！",
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.equals(v_stop)) {
			// 停止播放 关闭Activity
			player.release();
			// A released player can't be reused, so the activity closes right after.
			finish();
		}
	}

	// 播放文件
	public void playAudio() {
		// A fresh Message carries the result in arg1: 1 after a successful prepare, 2 if any step
		// throws.
		message = new Message();
		try {
			// 实例化播放器对象
			player = new MediaPlayer();
			// 设置要播发音频文件的位置
			player.setDataSource(path);
			// 准备（同步）
			player.prepare();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 加载成功
			message.arg1 = 1;
		} catch (Exception e) {
			e.printStackTrace();
			message.arg1 = 2;
		}
		handler.sendMessage(message);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back releases and finishes only while audio is playing; otherwise the default
			// handling at the return takes over.
			if (player.isPlaying()) {
				player.release();
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
