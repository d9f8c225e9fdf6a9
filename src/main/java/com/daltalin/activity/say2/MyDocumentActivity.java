/*
 * Shows and edits the signed-in user's profile. On create it reads the local user record for the
 * "userId" extra and fills in the head image, nickname, sex, age, constellation and signature. The
 * head image can be replaced by one of the bundled drawables, a camera shot or a cropped album
 * picture, and userPhotoType and imgPath remember that choice. Saving validates the form, then on
 * a worker thread posts the fields and any photo file to the server and writes the returned record
 * into the local database. The result is reported through showToast, which runs on the main thread
 * via handler and may reload the form.
 */
package com.daltalin.activity.say2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.db.dao.UserDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.UserBean;
import com.daltalin.lingjuli.utils.BitMapTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.TimeTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own title and form views and as the item listener for the
 * bundled head-image grid.
 */
public class MyDocumentActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageButton reback = null;

	/** 我的资料 */
	private TextView title = null;
	/** 提交 */
	private ImageButton save = null;
	/** 头像 */
	private ImageView headImg = null;
	/** 更换头像 */
	private RelativeLayout updateHeadImg = null;
	/** 说了多少条 */
	private TextView say2count = null;
	/** 分享次数 */
	private TextView say2sharecount = null;
	/** 评论次数 */
	private TextView say2commentcount = null;
	private TextView say2hotcount = null;
	/** 昵称 */
	private EditText nickName = null;
	/**
	 * The radio buttons map to sex codes "2" for man and "1" for woman, both when loading and when
	 * saving.
	 */
	private RadioButton man = null;
	private RadioButton woman = null;
	/** 年龄 */
	private EditText age = null;
	/** 选择星座 */
	private LinearLayout selectConstellation = null;
	/** 星座 */
	private TextView constellation = null;
	/** 个性签名 */
	private EditText remark = null;

	/** 用户ID */
	private String userId = null;
	/**
	 * Local user store: initData reads from it and save updates it after the server replies.
	 */
	private UserDao userDao = null;

	/**
	 * Created in onCreate; showToast posts to it, and onActivityResult calls handleMessage with
	 * what 1 to draw a picked photo.
	 */
	private Handler handler = null;
	private ProgressDialogTools progressDialogTools = null;

	AlertDialog.Builder dialogBuilder = null;

	/**
	 * Kept in a field so onItemClick can dismiss the grid dialog after a pick.
	 */
	private AlertDialog showSysHeadImg = null;

	private Bitmap photo = null;

	/**
	 * "0" keeps the current photo, "1" uploads the file at imgPath, and "2" sends imgPath as the
	 * name of a bundled image.
	 */
	private String userPhotoType = "0";
	private String imgPath = null;// 照片路径

	/**
	 * Only the constellation dialog or a stored value other than "12" sets this; validate refuses
	 * to save while it is false.
	 */
	private boolean isSelectConstellation = false;
	/**
	 * Index 12 is one past the last CONSTELLATIONS entry and is the stored value meaning none
	 * chosen, matching the "12" check in initData.
	 */
	private int selectConstellationIndex = 12;

	/**
	 * Request codes that onActivityResult uses to tell album results from camera results.
	 */
	private final static int PHOTO_PICKED_WITH_DATA = 3021;// 选择图库返回标识
	private final static int CAMERA_WITH_DATA = 3023;// 相机返回标识
	private static String[] CONSTELLATIONS = { "白羊座", "金牛座", "双子座", "巨蟹座",
			"狮子座 ", "处女座 ", "天秤座", "天蝎座", "射手座", "魔羯座", "水瓶座", "双鱼座" };

	/**
	 * Parallel to HEADIMGNAME, so index i holds both the drawable and the file name u_photo_i.png;
	 * initData parses i from a stored image URL to index this array.
	 */
	private static int[] HEADIMGRSID = { R.drawable.u_photo_0,
			R.drawable.u_photo_1, R.drawable.u_photo_2, R.drawable.u_photo_3,
			R.drawable.u_photo_4, R.drawable.u_photo_5, R.drawable.u_photo_6,
			R.drawable.u_photo_7, R.drawable.u_photo_8, R.drawable.u_photo_9,
			R.drawable.u_photo_10, R.drawable.u_photo_11 };

	private static String[] HEADIMGNAME = { "u_photo_0.png", "u_photo_1.png",
			"u_photo_2.png", "u_photo_3.png", "u_photo_4.png", "u_photo_5.png",
			"u_photo_6.png", "u_photo_7.png", "u_photo_8.png", "u_photo_9.png",
			"u_photo_10.png", "u_photo_11.png" };

	/**
	 * Item order matters: updateHeadImg maps positions 0, 1 and 2 to the bundled image, the camera
	 * and the album.
	 */
	public static final String[] name = new String[] { "系统头像", "相机拍摄",
			"手机相册" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mydocument_say2_activity);
		initUI();

		// The starting intent must carry a "userId" extra, and initUI must run first because
		// initData fills its views.
		userId = this.getIntent().getExtras().getString("userId");
		userDao = new UserDao(this);
		initData();

		// showToast posts to this handler, so it works only after onCreate reaches this point.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Bitmap headimg = (Bitmap) msg.obj;
					// Scales to 65 by 65 and rounds the corners with radius 5, the same size the
					// album crop requests.
					headImg.setImageBitmap(BitMapTools.toRoundCorner(
							BitMapTools.createSizeImage(headimg, 65, 65), 5));
				}
			}

		};

		progressDialogTools = new ProgressDialogTools(this);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void initUI() {
		reback = (ImageButton) this.findViewById(R.id.index_info_back);
		reback.setOnClickListener(this);
		title = (TextView) this.findViewById(R.id.weibo_send_title_name);
		save = (ImageButton) this.findViewById(R.id.weibo_send_title_buttonbj01);
		save.setOnClickListener(this);
		headImg = (ImageView) this.findViewById(R.id.mydocument_headportrait);
		updateHeadImg = (RelativeLayout) this.findViewById(R.id.photo_set);
		updateHeadImg.setOnClickListener(this);
		say2count = (TextView) this.findViewById(R.id.say2count);
		say2sharecount = (TextView) this.findViewById(R.id.say2sharecount);
		say2commentcount = (TextView) this.findViewById(R.id.say2commentcount);
		say2hotcount = (TextView) this.findViewById(R.id.say2hotcount);
		nickName = (EditText) this.findViewById(R.id.mydoc_name);
		man = (RadioButton) this.findViewById(R.id.man);
		woman = (RadioButton) this.findViewById(R.id.female);
		age = (EditText) this.findViewById(R.id.mydoc_age);
		selectConstellation = (LinearLayout) this.findViewById(R.id.set_star);
		selectConstellation.setOnClickListener(this);
		constellation = (TextView) this.findViewById(R.id.star_name);
		remark = (EditText) this.findViewById(R.id.mydoc_remark);
	}

	private void initData() {
		// Uses only the first record, so an empty result would throw here.
		List<UserBean> userBeans = userDao.getUserInfoByUserId(userId);
		title.setText(userBeans.get(0).getNickName() + "的资料");
		String userheadimg_http = userBeans.get(0).getUserHeadimg();
		System.out.println("userheadimg_http--->>>"+userheadimg_http);
		// A stored image whose file name starts with 'u' is treated as bundled: for
		// ".../u_photo_7.png" the text between the last "_" and the last "." is "7", so
		// HEADIMGRSID[7] is decoded locally.
		if (userheadimg_http.charAt((userheadimg_http.lastIndexOf("/")+1))=='u') {
			int reid = Integer.parseInt(userheadimg_http.substring(
					userheadimg_http.lastIndexOf("_") + 1,
					userheadimg_http.lastIndexOf(".")));
			headImg.setImageBitmap(BitMapTools.toRoundCorner(
					BitmapFactory.decodeResource(getResources(),
							HEADIMGRSID[reid]), 5));
		} else {
			headImg.setImageBitmap(BitMapTools.toRoundCorner(
					BitMapTools.getBitMap(userheadimg_http), 5));
		}
		nickName.setText(userBeans.get(0).getNickName());
		// Any value other than "1" or "2" leaves both buttons unchecked, and validate then asks
		// for a sex.
		if (userBeans.get(0).getUserSex().equals("1")) {
			woman.setChecked(true);
		} else if (userBeans.get(0).getUserSex().equals("2")) {
			man.setChecked(true);
		}
		// An age of "0" is shown blank, so validate will demand a real age before saving.
		if (userBeans.get(0).getUserAge().equals("0")) {
			age.setText("");
		} else {
			age.setText(userBeans.get(0).getUserAge());
		}
		// Any value other than "12" is parsed as an index into CONSTELLATIONS and counts as
		// already chosen.
		if (!userBeans.get(0).getUserConstellation().equals("12")) {
			isSelectConstellation = true;
			selectConstellationIndex = Integer.parseInt(userBeans.get(0).getUserConstellation());
			constellation.setText(CONSTELLATIONS[selectConstellationIndex]);
		}
		remark.setText(userBeans.get(0).getUserRemark());
	}

	@Override
	public void onClick(View v) {
		// There is no else here, so after finish the remaining checks still run, but reback
		// matches none of them.
		if (v.equals(reback)) {
			this.finish();
		}
		if (v.equals(save)) {
			save();
		} else if (v.equals(updateHeadImg)) {
			updateHeadImg();
		} else if (v.equals(selectConstellation)) {
			selectConstellation();
		}

	}

	private void save() {
		// Validation runs on the UI thread; the network request and database write run on a new
		// thread, which also closes the dialog opened here.
		if (validate()) {
			progressDialogTools.createProgressDialog(
					R.string.progressdialog_title,
					R.string.progressdialog_msg_sendweibo);
			new Thread() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("UI_ID", userId);
					params.put("UI_NICKNAME", nickName.getText().toString());
					// validate has already ensured that one of the two buttons is checked.
					if (man.isChecked()) {
						params.put("UI_SEX", "2");
					}
					if (woman.isChecked()) {
						params.put("UI_SEX", "1");
					}
					params.put("UI_AGE", age.getText().toString());
					// Sends 0 to 11, since the default of 12 cannot get past validate.
					params.put("UI_CONSTELLATION",
							String.valueOf(selectConstellationIndex));
					params.put("UI_REMARK", remark.getText().toString());

					params.put("USERPHOTOTYPE", userPhotoType);
					// Only the bundled choice sends a file name; the other types send "0".
					if (userPhotoType.equals("2")) {
						params.put("SYSHEADIMG", imgPath);
					} else {
						params.put("SYSHEADIMG", "0");
					}

					Map<String, File> files = new HashMap<String, File>();
					// Only type "1" attaches the saved jpg; the other types put null under
					// IMAGEPATH.
					if (userPhotoType.equals("1")) {
						files.put("IMAGEPATH", new File(imgPath));
					} else {
						files.put("IMAGEPATH", null);
					}
					String content;
					String type;
					try {
						// The reply is parsed the same way as a login reply, and the first
						// record's six fields are stored locally in the order listed.
						List<UserBean> userBeans = XmlFactory
								.userLogin(HttpTools.requestServer(
										"http://www.app-server.example/UpdateUserInfo",
										params, files));
						System.out.println("userBeans:" + userBeans);
						if (userBeans != null && userBeans.size() > 0) {
							String[] val = {
									userBeans.get(0).getNickName(),
									userBeans.get(0).getUserAge(),
									userBeans.get(0).getUserHeadimg(),
									userBeans.get(0).getUserRemark(),
									userBeans.get(0).getUserSex(),
									userBeans.get(0).getUserConstellation() };
							boolean updateResult = userDao.updateUserInfo(
									userId, val);
							System.out.println("updateResult:" + updateResult);
							// Success requires both a returned record and a true result from the
							// local update.
							if (updateResult) {
								content = "修改资料成功！";
								type = "1";
							} else {
								content = "修改资料失败！";
								type = "0";
							}
						} else {
							content = "修改资料失败！";
							type = "0";
						}

					} catch (Exception e) {
						e.printStackTrace();
						content = "修改资料失败！";
						type = "0";
					}
					// Reached after every branch, including exceptions, so the progress dialog is
					// always closed.
					progressDialogTools.closeProgressDialog();
					showToast(content, type);
				}

			}.start();
		}
	}

	/**
	 * Checks nickname, sex, age, constellation and signature in that order and stops at the first
	 * failure, so at most one toast appears.
	 */
	private boolean validate() {
		boolean result = true;
		if (nickName.getText().length() == 0 || nickName.getText().equals("")) {
			showToast("请输入昵称！", null);
			result = false;
		} else {
			if (!man.isChecked() && !woman.isChecked()) {
				showToast("请选择性别！", null);
				result = false;
			} else {
				if (age.getText().length() == 0 || age.getText().equals("")) {
					showToast("请输入年龄！", null);
					result = false;
				} else {
					if (!isSelectConstellation) {
						showToast("请选择星座！", null);
						result = false;
					} else {
						if (remark.getText().length() == 0
								|| remark.getText().equals("")) {
							showToast("请输入个性签名！", null);
							result = false;
						}
					}
				}
			}
		}
		return result;
	}

	private void updateHeadImg() {
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("请选择头像");
		dialogBuilder.setItems(name, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					selectSysPhoto();
				} else if (which == 1) {
					take();
				} else if (which == 2) {
					photos();
				}
			}
		});
		dialogBuilder.show();
	}

	/**
	 * Each map holds the drawable id under "img" and its index under "id" for SysHeadImgAdapter;
	 * three columns give four rows for the twelve images.
	 */
	private void selectSysPhoto() {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < HEADIMGRSID.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("img", HEADIMGRSID[i]);
			map.put("id", i);
			list.add(map);
		}
		GridView photo = new GridView(this);
		SysHeadImgAdapter adapter = new SysHeadImgAdapter(this, list);
		photo.setAdapter(adapter);
		photo.setNumColumns(3);
		photo.setOnItemClickListener(this);
		showSysHeadImg = new AlertDialog.Builder(this).setTitle("请选择系统头像")
				.setView(photo)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		showSysHeadImg.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the bundled choice, so save will send imgPath as a name rather than upload a file.
		userPhotoType = "2";
		// Indexes both parallel arrays with the clicked view's id rather than its position.
		imgPath = HEADIMGNAME[view.getId()];
		headImg.setImageBitmap(BitMapTools.toRoundCorner(
				BitmapFactory.decodeResource(getResources(),
						HEADIMGRSID[view.getId()]), 5));
		showSysHeadImg.dismiss();
	}

	// 拍照获取相片
	protected void take() {
		try {
			// The photo arrives in onActivityResult under CAMERA_WITH_DATA; if no camera activity
			// exists, the exception is swallowed and nothing happens.
			Intent captureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(captureIntent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
		}
	}

	// 手机相册获取相片
	protected void photos() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			// Asks the picker to crop to a 1:1 square of 65 by 65 and return the bitmap in the
			// "data" extra, which onActivityResult reads.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 65);
			intent.putExtra("outputY", 65);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String imgName = null;
		String imgType = null;
		// Cancelled results are ignored, and both request codes go through the same steps.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:
				// The bitmap is written to the temp folder as TimeTools.getDateStr plus ".jpg"; if
				// the write fails, the break keeps the previous userPhotoType and imgPath.
				photo = (Bitmap) data.getParcelableExtra("data");
				if (photo != null) {
					imgName = TimeTools.getDateStr();
					imgType = ".jpg";
					if (!BitMapTools.getImgByBitmap(
							"/sdcard/lingjuliTemp/headimg/",
							imgName, photo, imgType)) {
						break;
					}
					imgPath = "/sdcard/lingjuliTemp/headimg/" + imgName
							+ imgType;
					Message msg = new Message();
					msg.what = 1;
					msg.obj = photo;
					// Calls handleMessage directly, so the image is drawn at once on the main
					// thread instead of being queued.
					handler.handleMessage(msg);
				} else {
					showToast("选择图片失败！", null);
					break;
				}
				// Reached only after the file has been saved and drawn.
				userPhotoType = "1";
				break;
			case CAMERA_WITH_DATA:
				// Handles the camera result the same way as the album result.
				photo = (Bitmap) data.getParcelableExtra("data");
				if (photo != null) {
					imgName = TimeTools.getDateStr();
					imgType = ".jpg";
					if (!BitMapTools.getImgByBitmap(
							"/sdcard/lingjuliTemp/headimg/",
							imgName, photo, imgType)) {
						break;
					}
					imgPath = "/sdcard/lingjuliTemp/headimg/" + imgName
							+ imgType;
					Message msg = new Message();
					msg.what = 1;
					msg.obj = photo;
					handler.handleMessage(msg);
				} else {
					showToast("选择图片失败！", null);
					break;
				}
				userPhotoType = "1";
				break;
			default:
				break;
			}
		}
	}

	private void selectConstellation() {
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("请选择星座");
		dialogBuilder.setItems(CONSTELLATIONS,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						isSelectConstellation = true;
						// Which is 0 to 11 in CONSTELLATIONS order and is later sent as
						// UI_CONSTELLATION.
						selectConstellationIndex = which;
						constellation.setText(CONSTELLATIONS[which]);
					}
				});
		dialogBuilder.show();
	}

	/**
	 * Posts to handler so that save's worker thread can call it; validation messages pass a null
	 * type, which never triggers a reload.
	 */
	public void showToast(final String content, final String type) {
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(MyDocumentActivity.this, content,
						Toast.LENGTH_SHORT);
				toast.show();
				// When type equals the type_1 string resource, initData reloads the form from the
				// local database, showing the values that were just written.
				if (type != null
						&& type.equals(MyDocumentActivity.this
								.getString(R.string.type_1))) {
					initData();
				}
			}

		});
	}

}
