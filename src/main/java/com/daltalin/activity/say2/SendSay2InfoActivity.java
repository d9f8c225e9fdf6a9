/*
 * Composes a short post and uploads it with an optional location, one image, one video and one
 * audio clip. onCreate loads the saved locations and the user id, wires the buttons and the
 * character counter, and builds the main-thread handler. Toolbar buttons launch camera, gallery,
 * video-capture or audio-picker activities, and their results return through onActivityResult.
 * That method records the file path and inserts a 40x40 icon into show_status_icon at icon_index;
 * every add or remove moves icon_index by one, so each new icon lands after the existing ones.
 * Tapping an icon opens a dialog that shows, plays or removes that attachment. send checks the
 * text, then builds form fields and file parts on a worker thread and posts them through
 * HttpTools; on a matching reply the handler broadcasts a status and finishes the screen.
 */
package com.daltalin.activity.say2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.LocationDao;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.sax.bean.LocationBean;
import com.daltalin.lingjuli.utils.BitMapTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.TimeTools;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 功能描述：发布说说信息
 * 
 */
public class SendSay2InfoActivity extends Activity implements OnClickListener {
	/** 返回 **/
	private ImageButton reback = null;
	/** 发送 **/
	private Button send = null;
	/** 删除 **/
	private Button delete = null;
	/** 说说内容 **/
	private EditText content = null;
	// 私有功能按钮
	// 是否发送到我的预警微博
	private CheckBox isSend2 = null;
	// 图标，位置
	private ImageButton weibo_position = null;
	// 图标，相机
	private ImageButton weibo_pic = null;
	// 图标，摄像机
	private ImageButton weibo_vedio = null;
	// 图标，麦克风
	private ImageButton weibo_sound = null;
	// 显示相应的图标
	private ImageView show_loc = null;
	/**
	 * Icons for the attached video and audio; addWithWord wraps each in a FrameLayout, so removal
	 * takes the icon's parent out of the row.
	 */
	private ImageView show_video = null;
	private ImageView show_audio = null;
	// 选择图片路径
	private String imgPath = null;
	// 选择视频路径
	private String videoPath = null;
	// 音视频文件路径
	private String audioPath = null;
	// 声音类型
	private String audioType = null;

	/**
	 * Reads the saved locations for this screen.
	 */
	private LocationDao locationDao = null;
	/**
	 * Supplies the user's bound account ids, which send checks when isSend2 is ticked.
	 */
	private WeiboDataDao weiboDataDao = null;
	/**
	 * Only element 0 is ever read, by getLocation and send, so the list must hold at least one
	 * entry.
	 */
	private List<LocationBean> locationBeans = null;
	/**
	 * Taken from the first user bean in onCreate and sent as WI_USERID.
	 */
	private String userId = null;

	/**
	 * Shown on the main thread before the upload starts and closed by the worker thread when it
	 * ends.
	 */
	private ProgressDialogTools progressDialogTools = null;
	// 图片
	private Bitmap photo = null;

	/**
	 * Request codes that tell apart the four kinds of result arriving in onActivityResult.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;

	private static final int REQUEST_CODE_TAKE_VIDEO = 3022;

	private static final int CAMERA_WITH_DATA = 3023;
	private static final int RESULT_CAPTURE_RECORDER_SOUND = 3024;

	/**
	 * Thumbnail of the current image; it is created anew for each picked or captured photo.
	 */
	private ImageView show_img = null;
	private LinearLayout show_status_icon = null;
	/**
	 * Both are non-null only while a location icon is attached; getLocation toggles on that state,
	 * and send reports it as WI_ISLOCATION.
	 */
	private String lat = null;
	private String lon = null;

	/**
	 * Decides whether WI_AREAID takes the location area id or the selected area id from the first
	 * saved location.
	 */
	private boolean isLocationAreaIdOrSelectAreaId;// true:定位地区地区id
													// false:选择地区地区id
	private int icon_index = 0;

	// 图片删除备选项
	private String[] items_1 = null;
	/**
	 * Same as items_1 plus a third option, which getImage shows only while an image is attached;
	 * picking it deletes the image.
	 */
	private String[] items_2 = null;
	/**
	 * Set to true once an image has been saved and to false by deleteImg; it chooses between
	 * items_1 and items_2.
	 */
	boolean picUseStatus = false;// false:未使用;true:使用;
	/**
	 * Created in onCreate, so it runs on the main thread; showToast posts to it, and message 1
	 * ends the screen.
	 */
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI looks up its views.
		setContentView(R.layout.sendsay2info_activity);
		locationDao = new LocationDao(this);
		weiboDataDao = new WeiboDataDao(this);
		locationBeans = locationDao.getLocation_my();
		// The starting intent must carry extras, because getExtras is dereferenced without a
		// check.
		isLocationAreaIdOrSelectAreaId = this.getIntent().getExtras()
				.getBoolean("isLocationAreaIdOrSelectAreaId");

		MyApplication app = (MyApplication) getApplicationContext();
		// Assumes the application already holds at least one user bean.
		userId = app.getUserBean().get(0).getUserId();
		initUI();
		// Must run after initUI, because the watcher writes to content and delete.
		editContent();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Message 1 comes from send after a successful upload; the broadcast's action
				// matches this class name and carries status "1", then the screen closes.
				if (msg.what == 1) {
					Intent intent = new Intent(
							"com.daltalin.activity.say2.SendSay2InfoActivity");
					intent.putExtra("status", "1");
					sendBroadcast(intent);
					finish();
				}
			};
		};
		// Created once here and reused for every send.
		progressDialogTools = new ProgressDialogTools(this);
	}

	private void initUI() {
		// This activity listens to six buttons; isSend2 is only read at send time, and attachment
		// icons get their listeners when they are created.
		reback = (ImageButton) this.findViewById(R.id.index_send_comment_back);
		reback.setOnClickListener(this);
		send = (Button) this.findViewById(R.id.index_send_comment_send);
		send.setOnClickListener(this);
		delete = (Button) this.findViewById(R.id.index_send_comment_delete);
		delete.setOnClickListener(this);
		content = (EditText) this.findViewById(R.id.weibo_information);
		show_status_icon = (LinearLayout) this
				.findViewById(R.id.show_status_icon);

		isSend2 = (CheckBox) this.findViewById(R.id.isSend2);

		weibo_position = (ImageButton) this.findViewById(R.id.weibo_position);
		weibo_position.setOnClickListener(this);
		weibo_pic = (ImageButton) this.findViewById(R.id.weibo_pic);
		weibo_pic.setOnClickListener(this);
		weibo_vedio = (ImageButton) this.findViewById(R.id.weibo_vedio);
		weibo_vedio.setOnClickListener(this);
		weibo_sound = (ImageButton) this.findViewById(R.id.weibo_sound);
		weibo_sound.setOnClickListener(this);
	}

	/**
	 * 监听信息输入的长度
	 */
	public void editContent() {
		TextWatcher add_watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The delete button's label shows the characters left out of 140, so 95 typed
				// characters show "45". The toast fires only at exactly 0; past 140 the label goes
				// negative.
				Integer size = 140 - content.length();
				delete.setText(size.toString());
				if (size == 0) {
					showToast(getString(R.string.validatetextlength), null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		content.addTextChangedListener(add_watcher);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view identity; show_img, show_video and show_audio stay null until an
		// attachment exists, so their branches match only after creation.
		if (v.equals(reback)) {
			// 返回按钮
			this.finish();
		} else if (v.equals(send)) {
			// 发送按钮
			this.send();
		} else if (v.equals(delete)) {
			// 删除按钮
			content.setText("");
		} else if (v.equals(weibo_position)) {
			// 地址信息
			this.getLocation();
		} else if (v.equals(weibo_pic)) {
			// 图片信息
			this.getImage();
		} else if (v.equals(weibo_vedio)) {
			// 视频信息
			this.getVideo();
		} else if (v.equals(weibo_sound)) {
			// 音频信息
			this.getAudio();
		} else if (v.equals(show_img)) {
			// 显示图片
			this.showImage();
		} else if (v.equals(show_video)) {
			this.showVideo();
		} else if (v.equals(show_audio)) {
			this.showAudio();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled picker leaves every attachment as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:// 调用Gallery返回的
				// A second image replaces the first: deleteImg removes the old thumbnail, steps
				// icon_index back and recycles the old bitmap.
				if (imgPath != null) {
					deleteImg();
				}
				ContentResolver resolver = getContentResolver();
				try {
					// Reads the picked content into bytes and decodes them into photo; any
					// exception here is caught and ignored.
					Uri originalUri = data.getData();
					photo = BitMapTools.getPicFromBytes(BitMapTools
							.readStream(resolver.openInputStream(Uri
									.parse(originalUri.toString()))), null);
				} catch (Exception e) {
				}
				// The bitmap is saved as a timestamp-named .jpg in a fixed folder, and imgPath and
				// the icon are set only if that save returns true.
				String imgName = TimeTools.getDateStr();
				String imgType = ".jpg";
				if (BitMapTools.getImgByBitmap(
						"/sdcard/lingjuliTemp/weibosquareimg/", imgName, photo, imgType)) {
					imgPath = "/sdcard/lingjuliTemp/weibosquareimg/" + imgName
							+ imgType;
					show_img = new ImageView(this);
					LinearLayout.LayoutParams shuxing = new LinearLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT);
					shuxing.width = 40;
					shuxing.height = 40;
					shuxing.topMargin = 20;
					shuxing.leftMargin = 2;
					shuxing.rightMargin = 2;
					show_img.setLayoutParams(shuxing);
					show_img.setOnClickListener(this);
					show_img.setImageBitmap(photo);
					// The thumbnail is inserted at icon_index and the index then advances, so the
					// next attachment sits to its right.
					show_status_icon.addView(show_img, icon_index);
					icon_index++;
					picUseStatus = true;
				}
				break;

			case REQUEST_CODE_TAKE_VIDEO:
				if (resultCode == RESULT_OK) {
					// 当视频路径不为空时，即已经选择了一个视频
					if (videoPath != null) {
						// 则去除显示当前视频的视图，并将视频路径置为null
						show_status_icon.removeView((View) show_video.getParent());
						show_video = null;
						videoPath = null;
						// 视图位数减1
						icon_index--;
					}
					// 获取内容提供器的访问路径
					Uri uriVideo = data.getData();
					// 获取内容提供器的数据
					Cursor cursor = this.getContentResolver().query(uriVideo,
							null, null, null, null);
					// The _data column gives the file path; if the cursor is empty, videoPath
					// stays null, but the icon is still added.
					if (cursor.moveToNext()) {
						/**
						 * _data：文件的绝对路径 ，_display_name：文件名
						 */
						videoPath = cursor.getString(cursor
								.getColumnIndex("_data"));
					}

					show_video = new ImageView(this);
					LinearLayout.LayoutParams shuxing = new LinearLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT);
					shuxing.width = 40;
					shuxing.height = 40;
					shuxing.topMargin = 20;
					shuxing.leftMargin = 2;
					shuxing.rightMargin = 2;
					show_video.setLayoutParams(shuxing);
					show_video.setOnClickListener(this);
					show_video.setImageResource(R.drawable.shipin);
					// Adds a frame holding the icon and its label, so removal later goes through
					// show_video.getParent().
					addWithWord(show_video, "视频");
					icon_index++;
					break;
				}
			case CAMERA_WITH_DATA:

				if (imgPath != null) {
					deleteImg();
				}
				// Without an output file, the image-capture activity returns its photo as a small
				// bitmap in the "data" extra.
				photo = (Bitmap) data.getParcelableExtra("data");
				String imgCameraName = TimeTools.getDateStr();
				String imgCameraType = ".jpg";
				if (BitMapTools.getImgByBitmap(
						"/sdcard/lingjuliTemp/weibosquareimg/",
						imgCameraName, photo, imgCameraType)) {
					imgPath = "/sdcard/lingjuliTemp/weibosquareimg/" + imgCameraName
							+ imgCameraType;
					show_img = new ImageView(this);
					LinearLayout.LayoutParams shuxing = new LinearLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT);
					shuxing.width = 40;
					shuxing.height = 40;
					shuxing.topMargin = 20;
					shuxing.leftMargin = 2;
					shuxing.rightMargin = 2;
					show_img.setLayoutParams(shuxing);
					show_img.setOnClickListener(this);
					show_img.setImageBitmap(photo);
					show_status_icon.addView(show_img, icon_index);
					icon_index++;
					picUseStatus = true;
				}
				break;
			case RESULT_CAPTURE_RECORDER_SOUND:// 音频采集回复的消息
				if (resultCode == RESULT_OK) {
					// Replaces an earlier audio clip in the same way as the video branch.
					if (audioPath != null) {
						show_status_icon.removeView((View) show_audio.getParent());
						show_audio = null;
						audioPath = null;
						icon_index--;
					}
					// 获取内容提供器的访问路径
					Uri uriRecorder = data.getData();
					// 获取内容提供器的数据
					Cursor cursor = this.getContentResolver().query(uriRecorder,
							null, null, null, null);
					// The file path again comes from the _data column of the returned content.
					if (cursor.moveToNext()) {
						audioPath = cursor.getString(cursor
								.getColumnIndex("_data"));

					}

					show_audio = new ImageView(this);
					LinearLayout.LayoutParams shuxing = new LinearLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT);
					shuxing.width = 40;
					shuxing.height = 40;
					shuxing.topMargin = 20;
					shuxing.leftMargin = 2;
					shuxing.rightMargin = 2;
					show_audio.setLayoutParams(shuxing);
					show_audio.setOnClickListener(this);
					show_audio.setImageResource(R.drawable.luyin);
					addWithWord(show_audio, "录音");
					icon_index++;
					break;
				}
			default:
				break;
			}
		}
	}

	/**
	 * 功能：定位，获得当前位置的经度和纬度
	 * 
	 */
	private void getLocation() {

		// The location button toggles: a second press removes the icon and clears the coordinates.
		if (lat != null && lon != null) {
			show_status_icon.removeView(show_loc);
			show_loc = null;
			lat = null;
			lon = null;
			icon_index--;
		} else {
			// Coordinates come from the first saved location, not from a fresh fix.
			lat = locationBeans.get(0).getLatitude();
			lon = locationBeans.get(0).getLongitude();

			show_loc = new ImageView(this);
			LinearLayout.LayoutParams shuxing = new LinearLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			shuxing.width = 40;
			shuxing.height = 40;
			shuxing.topMargin = 20;
			shuxing.leftMargin = 2;
			shuxing.rightMargin = 2;
			show_loc.setLayoutParams(shuxing);
			show_loc.setImageResource(R.drawable.icon_insertlocation);
			// The location icon has no click listener; only the location button removes it.
			show_status_icon.addView(show_loc, icon_index);
			icon_index++;
		}

	}

	/**
	 * 初始化选择上传图片的选择列表
	 */
	private void initItem() {
		// The option lists are rebuilt from string resources on every getImage call.
		items_1 = new String[] { getString(R.string.select_img_option1),
				getString(R.string.select_img_option2) };
		items_2 = new String[] { getString(R.string.select_img_option1),
				getString(R.string.select_img_option2),
				getString(R.string.select_img_option3) };
	}

	/**
	 * 功能：获取图片信息
	 */
	private void getImage() {

		initItem();

		// The list offers two options with no image attached and three with one. Item 0 opens the
		// camera, item 1 opens a JPEG picker, and item 2 deletes the image.
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle(
				getString(R.string.alertdialog_title1)).setItems(
				!picUseStatus ? items_1 : items_2,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							Intent getImageByCamera = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							startActivityForResult(getImageByCamera,
									CAMERA_WITH_DATA);
						} else if (item == 1) {

							Intent getImage = new Intent(
									"android.intent.action.GET_CONTENT");
							getImage.addCategory(Intent.CATEGORY_OPENABLE);
							getImage.setType("image/jpeg");
							startActivityForResult(getImage,
									PHOTO_PICKED_WITH_DATA);
						} else {
							deleteImg();
						}
					}

				}).setNegativeButton(getString(R.string.button_val_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dlg.show();
	}

	/**
	 * 功能：删除图片
	 */
	public void deleteImg() {
		// Undoes an image attachment: the view is removed, the slot freed, the bitmap recycled and
		// the path cleared. onActivityResult, getImage and showImage call it.
		show_status_icon.removeView(show_img);
		show_img = null;
		picUseStatus = false;
		icon_index--;
		// Recycling happens after the thumbnail leaves the row, so no visible view still draws the
		// bitmap.
		if (!photo.isRecycled()) {
			photo.recycle();
		}
		imgPath = null;
	}

	/**
	 * 功能：获取视频
	 */
	private void getVideo() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// Quality 0 asks the capture activity for a low-quality recording.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(intent, REQUEST_CODE_TAKE_VIDEO);
	}

	/**
	 * 获取音频信息
	 */
	private void getAudio() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Opens a content picker limited to AMR audio; the result arrives under
		// RESULT_CAPTURE_RECORDER_SOUND.
		intent.setType("audio/amr");
		startActivityForResult(intent, RESULT_CAPTURE_RECORDER_SOUND);
	}

	/**
	 * An attached video's or audio's icon goes into the icon row at icon_index with its word over
	 * it; the two stand in the row as one view, the icon's parent.
	 */
	private void addWithWord(ImageView icon, String word) {
		// The frame copies the icon's 40x40 parameters, so it takes the same slot size in the row.
		// The icon fills the frame and the word is centred over it in white.
		FrameLayout frame = new FrameLayout(this);
		frame.setLayoutParams(icon.getLayoutParams());
		frame.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		TextView text = new TextView(this);
		text.setText(word);
		text.setTextColor(Color.WHITE);
		frame.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Inserts at icon_index but does not advance it; each caller increments the index
		// afterwards.
		show_status_icon.addView(frame, icon_index);
	}

	/**
	 * 显示图片
	 */
	private void showImage() {
		// Inflates a preview layout with the current photo; pressing OK deletes the image and
		// Cancel keeps it.
		View view = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.sendsay2infoactivity_layoutinflater, null);
		ImageView show_img = (ImageView) view.findViewById(R.id.show_img);
		show_img.setImageBitmap(photo);
		new AlertDialog.Builder(this).setView(view).setTitle(
				getString(R.string.progressdialog_title)).setMessage(
				getString(R.string.alertdialog_msg8)).setPositiveButton(
				getString(R.string.button_val_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteImg();
					}
				}).setNegativeButton(getString(R.string.button_val_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * 显示视频
	 */
	private void showVideo() {
		// The dialog cannot be dismissed by tapping outside, so one of its three buttons must
		// close it.
		new AlertDialog.Builder(this).setTitle(
				getString(R.string.progressdialog_title)).setMessage(
				getString(R.string.alertdialog_msg7)).setCancelable(false)
				.setPositiveButton(getString(R.string.button_val_play),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Intent intent = new Intent(
										"android.intent.action.VIEW");
								// 设置文件的mime类型
								String type = "video/*";
								// Plays the file through a VIEW intent with a generic video type.
								Uri data = Uri
										.fromFile(new File(videoPath));
								intent.setDataAndType(data, type);
								startActivity(intent);
							}

						}).setNeutralButton(getString(R.string.button_val_del),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Deleting removes the icon's wrapping frame and frees its slot in
								// the row.
								show_status_icon.removeView((View) show_video.getParent());
								show_video = null;
								videoPath = null;
								icon_index--;
							}

						}).setNegativeButton(
						getString(R.string.button_val_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * 显示音频
	 */
	public void showAudio() {
		new AlertDialog.Builder(this).setTitle(
				getString(R.string.progressdialog_title)).setMessage(
				getString(R.string.alertdialog_msg7)).setCancelable(false)
				.setPositiveButton(getString(R.string.button_val_play),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 获得文件类型
								int position = (audioPath.lastIndexOf(".") + 1);
								audioType = audioPath.substring(position,
										audioPath.length());
								Intent intent = new Intent(
										"android.intent.action.VIEW");
								intent.setDataAndType(Uri.fromFile(new File(
										audioPath)), "audio/" + audioType);
								startActivity(intent);
							}

						}).setNeutralButton(getString(R.string.button_val_del),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Removes the audio frame, clears the path and frees the slot.
								show_status_icon.removeView((View) show_audio.getParent());
								show_audio = null;
								audioPath = null;
								icon_index--;
							}

						}).setNegativeButton(
						getString(R.string.button_val_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * 功能：将说说内容发送到服务器，如果isSend2为true则还要将说说内容发送到预警微博服务器
	 * 
	 */
	public void send() {
		// 验证内容是否为空
		if (content.length() == 0) {
			// An empty post is refused here, before any dialog or thread starts.
			this.showToast(getString(R.string.validatesay2null), null);
		} else {
			// 获取用户绑定的微博账号ID
			if (isSend2.isChecked()) {
				// A null result means no bound accounts, so the send stops before the progress
				// dialog appears.
				StringBuffer weiboUserIDs = weiboDataDao
						.getWeiboUserIDs(userId);
				if (weiboUserIDs == null) {
					this.showToast(
							"\u6ca1\u6709\u4efb\u4f55\u5fae\u535a\u7ed1\u5b9a\u7ec6\u817b \r\n\u4e0d\u80fd\u540c\u65f6\u5c06\u8bf4\u8bf4\u4fe1\u606f\u53d1\u5e03\u5230\u4f60\u7684\u5fae\u535a\u4e2d",
							null);
					return;
				}
			}
			// The dialog is shown on the main thread before the worker starts.
			progressDialogTools.createProgressDialog(
					R.string.progressdialog_title,
					R.string.progressdialog_msg_sendsay2);

			new Thread() {
				public void run() {
					Looper.prepare();

					Map<String, String> params = new HashMap<String, String>();
					params.put("WI_USERID", userId);
					// Fields are read from the current screen state when the worker runs.
					params.put("WI_CONTENT", content.getText().toString());
					params.put("WI_CLASS", getString(R.string.type_1));
					// WI_ISLOCATION reports whether a location was attached, while the coordinates
					// below are always taken from the first saved location.
					if (lat != null && lon != null) {

						params.put("WI_ISLOCATION", getString(R.string.type_1));
					} else {
						params.put("WI_ISLOCATION", getString(R.string.type_0));
					}
					params.put("WI_LONGITUDE",
							locationBeans.get(0).getLongitude());
					params.put("WI_LATITUDE",  locationBeans.get(0).getLatitude());
					if (imgPath != null) {
						params.put("WI_ISIMAGE", getString(R.string.type_1));
					} else {
						params.put("WI_ISIMAGE", getString(R.string.type_0));
					}
					if (videoPath != null) {
						params.put("WI_ISVIDEO",  getString(R.string.type_1));
					} else {
						params.put("WI_ISVIDEO", getString(R.string.type_0));
					}
					if (audioPath != null) {
						params.put("WI_ISAUDIO",  getString(R.string.type_1));
					} else {
						params.put("WI_ISAUDIO", getString(R.string.type_0));
					}
					// Each attachment flag above comes from whether its path field is non-null.
					params.put("WI_REQUESTTIME", TimeTools.getDates());
					if (isLocationAreaIdOrSelectAreaId) {
						params.put("WI_AREAID", locationBeans.get(0).getLocationAreaId());
					} else {
						params.put("WI_AREAID", locationBeans.get(0).getSelectAreaId());
					}
					String msg = null;
					String type = null;
					// With isSend2 ticked, the bound ids string is sent as WI_ISSENDWEIBO.
					if (isSend2.isChecked()) {
						StringBuffer weiboUserIDs = weiboDataDao
								.getWeiboUserIDs(userId);
						if (weiboUserIDs == null) {
							msg = getString(R.string.weibobinding_alert1);
							type = getString(R.string.type_0);
							showToast(msg,type);
							return;
						}
						params.put("WI_ISSENDWEIBO",
								weiboDataDao.getWeiboUserIDs(userId).toString());
					} else {
						params.put("WI_ISSENDWEIBO", getString(R.string.type_0));
					}
					// Every key is always present, and an absent attachment maps to null.
					Map<String, File> files = new HashMap<String, File>();
					files.put("WI_IMAGEPATH", imgPath != null ? new File(
							imgPath) : null);
					files.put("WI_VIDEOPATH",
							videoPath != null ? new File(videoPath) : null);
					files.put("WI_AUDIOPATH",
							audioPath != null ? new File(audioPath) : null);

					String response = null;
					try {
						// HttpTools posts the fields and files; an IOException leaves response
						// null, so the check below takes the failure branch.
						response = HttpTools
								.sendAllMsgToServer(
										"http://www.server.example/GetClientWeiboInfo",
										params, files);
					} catch (IOException e) {
						msg = getString(R.string.sendsay2_fail);
						type = getString(R.string.type_0);
					}
					// Success means the reply contains the type_1 string; message 1 then
					// broadcasts the status and finishes the screen.
					if (response != null
							&& response.indexOf(getString(R.string.type_1)) != -1) {
						msg = getString(R.string.sendsay2_suc);
						type = getString(R.string.type_1);
						Message mes = new Message();
						mes.what = 1;
						handler.handleMessage(mes);
					} else {
						msg = getString(R.string.sendsay2_fail);
						type = getString(R.string.type_0);
					}

					// Closes the dialog and reports the result whether the send succeeded or
					// failed.
					progressDialogTools.closeProgressDialog();
					showToast(msg, type);
				};
			}.start();
		}
	}

	public void showToast(final String content, final String type) {
		// Posting to the handler shows the toast on the main thread, whichever thread calls
		// showToast.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(SendSay2InfoActivity.this,
						content, Toast.LENGTH_SHORT);
				toast.show();
				if (type != null) {
					type.equals(getString(R.string.type_1));
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		// Returning true for Back stops the default handling from running as well.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
