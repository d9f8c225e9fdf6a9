/*
 * Lets a user compose a short post of at most 140 characters, optionally attach the stored
 * location and one picture, and upload it. Text edits update a remaining-character count, and the
 * toolbar buttons toggle a location icon or open a picture dialog; both add small icons to a
 * status strip whose insert position is tracked in icon_index. onActivityResult saves a chosen or
 * captured bitmap to a file and records its path. send builds form fields and a file map on a
 * worker thread and posts the result back through showToast, which closes the screen only on
 * success.
 */
package com.daltalin.activity.myweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SendWeiboInfoActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
	 * camera capture from a gallery pick.
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;

	private ImageButton reback = null;
	private Button send = null;
	private EditText content = null;
	private Button delete = null;
	private ImageButton weibo_location = null;
	private ImageButton weibo_img = null;

	private LinearLayout show_status_icon = null;
	private ImageView show_loc = null;
	private ImageView show_img = null;

	private LocationDao locationDao = null;
	private WeiboDataDao weiboDataDao = null;
	private List<LocationBean> locationBeans = null;

	private String userId = null;
	private Handler handler = null;
	private ProgressDialogTools progressDialogTools = null;

	/**
	 * Non-null lat and lon mean the location icon is shown; getLocation sets or clears both
	 * together.
	 */
	private String lat = null;
	private String lon = null;
	/**
	 * Next insert position in show_status_icon, raised when an icon is added and lowered when one
	 * is removed. For example, location then picture gives positions 0 and 1 and leaves it at 2.
	 */
	private int icon_index = 0;

	private String[] items_1 = null;
	private String[] items_2 = null;
	/**
	 * True while a picture icon is shown; it selects the three-item dialog that offers removal.
	 */
	boolean picUseStatus = false;
	private Bitmap photo = null;
	/**
	 * File path of the saved picture, or null when no picture is attached; send sets WI_ISIMAGE
	 * from it.
	 */
	private String imgPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sendweiboinfo_activity);

		// initUI must run before validateEditText, whose watcher reads content and writes to
		// delete.
		this.initUI();
		this.locationDao = new LocationDao(this);
		this.weiboDataDao = new WeiboDataDao(this);
		this.locationBeans = this.locationDao.getLocation();

		MyApplication app = (MyApplication) this.getApplicationContext();
		// The first user bean in the application object supplies the id sent as WI_USERID.
		this.userId = app.getUserBean().get(0).getUserId();
		this.validateEditText();
		// A no-argument Handler binds to the looper of the thread running onCreate, so runnables
		// posted from the upload thread run there.
		this.handler = new Handler();
		this.progressDialogTools = new ProgressDialogTools(this);
		initItems();
	}

	/**
	 * 初始化UI
	 */
	public void initUI() {
		this.reback = (ImageButton) this
				.findViewById(R.id.index_send_comment_back);
		this.reback.setOnClickListener(this);

		this.send = (Button) this.findViewById(R.id.index_send_comment_send);
		this.send.setOnClickListener(this);
		this.content = (EditText) this.findViewById(R.id.weibo_information);

		this.delete = (Button) this
				.findViewById(R.id.index_send_comment_delete);

		this.weibo_location = (ImageButton) this
				.findViewById(R.id.mobile_mcro_bo_index);
		this.weibo_location.setOnClickListener(this);

		this.weibo_img = (ImageButton) this
				.findViewById(R.id.mobile_mcro_bo_pro);
		this.weibo_img.setOnClickListener(this);

		this.show_status_icon = (LinearLayout) this
				.findViewById(R.id.show_status_icon);

	}

	public void validateEditText() {
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Remaining characters are shown on the delete button: typing 25 characters shows
				// 115. At exactly 0 a toast appears, passed a null type so the screen stays open.
				Integer size = 140 - SendWeiboInfoActivity.this.content.length();
				SendWeiboInfoActivity.this.delete.setText(size.toString());
				if (size == 0) {
					SendWeiboInfoActivity.this.showToast(
							SendWeiboInfoActivity.this
									.getString(R.string.validatetextlength),
							null);
				}
			}

		};
		this.content.addTextChangedListener(textWatcher);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the stored fields; any other view matches no
		// branch.
		if (v.equals(this.reback)) {
			this.finish();
		} else if (v.equals(this.send)) {
			this.send();
		} else if (v.equals(this.weibo_location)) {
			this.getLocation();
		} else if (v.equals(this.weibo_img)) {
			this.selectImg();
		}
	}

	/**
	 * 控制地址显示与删除
	 */
	private void getLocation() {
		// Acts as a toggle: a second press removes the icon and clears the coordinates, a first
		// press reads them from the first stored location.
		if (this.lat != null && this.lon != null) {
			this.show_status_icon.removeView(this.show_loc);
			this.show_loc = null;
			this.lat = null;
			this.lon = null;
			this.icon_index--;
		} else {

			this.lat = this.locationBeans.get(0).getLatitude();
			this.lon = this.locationBeans.get(0).getLongitude();

			this.show_loc = new ImageView(this);
			LinearLayout.LayoutParams shuxing = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			shuxing.width = 40;
			shuxing.height = 40;
			shuxing.topMargin = 20;
			shuxing.leftMargin = 2;
			shuxing.rightMargin = 2;
			this.show_loc.setLayoutParams(shuxing);
			this.show_loc.setImageResource(R.drawable.icon_insertlocation);
			// The icon is inserted at icon_index and the index then advances, so a picture added
			// later lands after it.
			this.show_status_icon.addView(this.show_loc, this.icon_index);
			this.icon_index++;

		}

	}

	private void initItems() {
		this.items_1 = new String[2];
		this.items_1[0] = this.getString(R.string.select_img_option1);
		this.items_1[1] = this.getString(R.string.select_img_option2);

		// items_2 adds a third option, and the dialog maps position 2 to deleteImg. That option
		// only appears while picUseStatus is true.
		this.items_2 = new String[3];
		this.items_2[0] = this.getString(R.string.select_img_option1);
		this.items_2[1] = this.getString(R.string.select_img_option2);
		this.items_2[2] = this.getString(R.string.select_img_option3);
	}

	public void selectImg() {
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle(
				this.getString(R.string.alertdialog_title1)).setItems(
				!this.picUseStatus ? this.items_1 : this.items_2,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							Intent getImageByCamera = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							SendWeiboInfoActivity.this.startActivityForResult(
									getImageByCamera,
									SendWeiboInfoActivity.CAMERA_WITH_DATA);
						} else if (item == 1) {
							Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
							// Restricts the gallery pick to openable JPEG content; the result
							// arrives under PHOTO_PICKED_WITH_DATA.
							getImage.addCategory(Intent.CATEGORY_OPENABLE);
							getImage.setType("image/jpeg");
							SendWeiboInfoActivity.this.startActivityForResult(
									getImage,
									SendWeiboInfoActivity.PHOTO_PICKED_WITH_DATA);
						} else {
							SendWeiboInfoActivity.this.deleteImg();
						}
					}
				}).setNegativeButton(
				this.getString(R.string.button_val_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dlg.show();
	}

	/**
	 * Reverses what onActivityResult added for a picture: removes the icon, lowers icon_index,
	 * recycles the bitmap if it is still live and clears imgPath.
	 */
	private void deleteImg() {
		this.show_status_icon.removeView(this.show_img);
		this.show_img = null;
		this.picUseStatus = false;
		this.icon_index--;
		if (!this.photo.isRecycled()) {
			this.photo.recycle();
		}
		this.imgPath = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, leaving any attached picture as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SendWeiboInfoActivity.PHOTO_PICKED_WITH_DATA: {
				// Only one picture is kept: an existing one is removed first so icon_index stays
				// balanced.
				if (this.imgPath != null) {
					this.deleteImg();
				}
				ContentResolver resolver = this.getContentResolver();
				try {
					// The picked URI is opened through the content resolver, read into bytes and
					// decoded to a bitmap. Any failure here is caught and leaves photo as it was.
					Uri originalUri = data.getData();
					// 显得到bitmap图片
					this.photo = BitMapTools
							.getPicFromBytes(
									BitMapTools
											.readStream(resolver
													.openInputStream(Uri
															.parse(originalUri
																	.toString()))),
									null);

				} catch (Exception e) {
				}
				// The file name comes from the current date string plus ".jpg". The icon and
				// imgPath are set only when writing the file reports success.
				String imgName = TimeTools.getDateStr();
				String imgType = ".jpg";
				if (BitMapTools.getImgByBitmap(
						"/sdcard/lingjuliTemp/weibosquareimg/", imgName,
						this.photo, imgType)) {
					this.imgPath = "/sdcard/lingjuliTemp/weibosquareimg/"
							+ imgName + imgType;
					this.show_img = new ImageView(this);
					LinearLayout.LayoutParams shuxing = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
					shuxing.width = 40;
					shuxing.height = 40;
					shuxing.topMargin = 20;
					shuxing.leftMargin = 2;
					shuxing.rightMargin = 2;
					this.show_img.setLayoutParams(shuxing);
					this.show_img.setOnClickListener(this);
					this.show_img.setImageBitmap(this.photo);
					this.show_status_icon.addView(this.show_img, this.icon_index);
					this.picUseStatus = true;
					this.icon_index++;
				}
			}
				break;
			case SendWeiboInfoActivity.CAMERA_WITH_DATA: {
				if (this.imgPath != null) {
					this.deleteImg();
				}
				// Without an output URI, the image-capture intent returns a small bitmap in the
				// "data" extra, which is saved and shown like a picked image.
				this.photo = (Bitmap) data.getExtras().get("data");
				String imgName = TimeTools.getDateStr();
				String imgType = ".jpg";
				if (BitMapTools.getImgByBitmap(
						"/sdcard/lingjuliTemp/weibosquareimg/", imgName,
						this.photo, imgType)) {
					this.imgPath = "/sdcard/lingjuliTemp/weibosquareimg/"
							+ imgName + imgType;
					this.show_img = new ImageView(this);
					LinearLayout.LayoutParams shuxing = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
					shuxing.width = 40;
					shuxing.height = 40;
					shuxing.topMargin = 20;
					shuxing.leftMargin = 2;
					shuxing.rightMargin = 2;
					this.show_img.setLayoutParams(shuxing);
					this.show_img.setOnClickListener(this);
					this.show_img.setImageBitmap(this.photo);
					this.show_status_icon.addView(this.show_img, this.icon_index);
					this.picUseStatus = true;
					this.icon_index++;
				}
			}
				break;
			}
		}
	}

	/**
	 * 发送指定的微博信息
	 */
	private void send() {
		// An empty text shows a warning toast with a null type, so nothing is sent and the screen
		// stays open.
		if (this.content.getText().length() == 0) {
			this.showToast(this.getString(R.string.validateweibonull), null);
		} else {
			this.progressDialogTools.createProgressDialog(
					R.string.progressdialog_title,
					R.string.progressdialog_msg_sendweibo);
			// The upload runs off the UI thread; its result reaches the UI only through showToast
			// and its handler.
			new Thread() {
				public void run() {
					Looper.prepare();
					Map<String, String> params = new HashMap<String, String>();
					params.put("WI_USERID", SendWeiboInfoActivity.this.userId);
					params.put("WI_CONTENT",
							SendWeiboInfoActivity.this.content.getText()
									.toString());
					params.put("WI_CLASS", SendWeiboInfoActivity.this
							.getString(R.string.type_2));
					// WI_ISLOCATION follows the location toggle, while WI_LONGITUDE, WI_LATITUDE
					// and WI_AREAID below always come from the first stored location.
					if (SendWeiboInfoActivity.this.lat != null
							&& SendWeiboInfoActivity.this.lon != null) {
						params.put("WI_ISLOCATION",
								SendWeiboInfoActivity.this
										.getString(R.string.type_1));
					} else {
						params.put("WI_ISLOCATION",
								SendWeiboInfoActivity.this
										.getString(R.string.type_0));
					}
					params.put("WI_LONGITUDE",
							SendWeiboInfoActivity.this.locationBeans.get(0)
									.getLongitude());
					params.put("WI_LATITUDE",
							SendWeiboInfoActivity.this.locationBeans.get(0)
									.getLatitude());
					if (SendWeiboInfoActivity.this.imgPath != null) {
						params.put("WI_ISIMAGE", SendWeiboInfoActivity.this
								.getString(R.string.type_1));
					} else {
						params.put("WI_ISIMAGE", SendWeiboInfoActivity.this
								.getString(R.string.type_0));
					}
					params.put("WI_ISVIDEO", SendWeiboInfoActivity.this
							.getString(R.string.type_0));
					params.put("WI_ISAUDIO", SendWeiboInfoActivity.this
							.getString(R.string.type_0));
					params.put("WI_REQUESTTIME", TimeTools.getDates());
					params.put("WI_AREAID",
							SendWeiboInfoActivity.this.locationBeans.get(0)
									.getLocationAreaId());
					// The field holds the string form of whatever the data layer returns for this
					// user's id.
					params.put("WI_ISSENDWEIBO",
							SendWeiboInfoActivity.this.weiboDataDao
									.getWeiboUserIDs(
											SendWeiboInfoActivity.this.userId)
									.toString());
					// All three file keys are always present; video and audio map to null, and the
					// image entry is null when no picture is attached.
					Map<String, File> files = new HashMap<String, File>();
					files.put(
							"WI_IMAGEPATH",
							SendWeiboInfoActivity.this.imgPath != null ? new File(
									SendWeiboInfoActivity.this.imgPath) : null);
					files.put("WI_VIDEOPATH", null);
					files.put("WI_AUDIOPATH", null);
					boolean sendResult = false;
					try {
						String response = HttpTools
								.sendAllMsgToServer(
										"https://www.app-server.example/SendWeibo",
										params, files);
						// The post counts as sent when the response text contains the type_1
						// string anywhere; an IOException leaves sendResult false.
						if (response.indexOf(SendWeiboInfoActivity.this
								.getString(R.string.type_1)) != -1) {
							sendResult = true;
						} else {
							sendResult = false;
						}
					} catch (IOException e) {
					}
					// The progress dialog is closed before the result toast in both the success
					// and the failure case.
					SendWeiboInfoActivity.this.progressDialogTools
							.closeProgressDialog();
					String msg, type;
					if (sendResult) {
						msg = SendWeiboInfoActivity.this
								.getString(R.string.sendweibo_suc);
						type = SendWeiboInfoActivity.this
								.getString(R.string.type_1);
					} else {
						msg = SendWeiboInfoActivity.this
								.getString(R.string.sendweibo_fail);
						type = SendWeiboInfoActivity.this
								.getString(R.string.type_0);
					}
					// Passing type_1 on success makes showToast close the screen; type_0 keeps it
					// open so the user can try again.
					SendWeiboInfoActivity.this.showToast(msg, type);
				}

			}.start();

		}
	}

	/**
	 * Toast输出提示信息
	 */
	public void showToast(final String content, final String type) {
		// Posting to the handler makes this callable from the upload thread. The runnable shows
		// the toast and calls finish only when type equals the type_1 string, and a null type
		// never finishes.
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(SendWeiboInfoActivity.this,
						content, Toast.LENGTH_SHORT);
				toast.show();
				if (type != null
						&& type.equals(SendWeiboInfoActivity.this
								.getString(R.string.type_1))) {
					SendWeiboInfoActivity.this.finish();
				}
			}
		});
	}
}
