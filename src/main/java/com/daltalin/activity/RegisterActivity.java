/*
 * Runs the user sign-up screen: on each start it downloads the city list into the spinner, and a
 * tap on the register button checks the form and then sends it to the server on a worker thread.
 * The spinner's position picks cityId out of cityIds, and both validate and the worker thread read
 * that value. After the server answers, the worker stores the new user locally if the result code
 * is L001. It then hands the message and the next step to the main thread through the Handler made
 * in onCreate, where showToast displays it and may open the login screen.
 */
package com.daltalin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.daltalin.lingjuli.db.dao.UserDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.CityBean;
import com.daltalin.lingjuli.sax.bean.RegisterResultBean;
import com.daltalin.lingjuli.utils.DeviceTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;
import com.daltalin.lingjuli.utils.StrTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户注册
 * @类名 RegisterActivity
 */
public class RegisterActivity
	extends Activity
	implements AdapterView.OnItemSelectedListener, View.OnClickListener{	
	/** 登陆邮箱 */
	private EditText loginName = null;
	/** 登陆密码1 */
	private EditText loginPswd = null;
	/** 登陆密码2 */
	private EditText loginPswd2 = null;
	/** 昵称 */
	private EditText nickName = null;
	/** 城市 */
	private Spinner citys = null;
	/** 服务条款 */
	private CheckBox serviceArticle = null;
	/** 注册 */
	private Button register = null;
	/** 进度窗口工具 */
	private ProgressDialogTools progressDialogTools = null;
	/** 城市信息 */
	private List<CityBean> cityInfoBeans = null;
	/** 城市名称数组 */
	private String[] cityNames = null;
	/** 城市ID数组 */
	private String[] cityIds = null;
	/** 城市ID */
	private String cityId = null;
	/** 消息句柄 */
	private Handler handler = null;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById
        // and would get null otherwise.
        setContentView(R.layout.register_activity);
        
        this.init();
        
        //得到Handler
    	handler = new Handler();
    	//实例化进度窗口
    	progressDialogTools = new ProgressDialogTools(this);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	//设置城市
    	setCity();
    }

    /**
     * 初始化
     */
    private void init() {
    	//登陆邮箱
    	loginName = (EditText)findViewById(R.id.reg_email);
    	//登陆密码
    	loginPswd = (EditText)findViewById(R.id.reg_password);
    	//确认登陆密码
    	loginPswd2 = (EditText)findViewById(R.id.reg_resetpassword);
    	//昵称
    	nickName = (EditText)findViewById(R.id.reg_nickname);
    	//城市
    	citys = (Spinner)findViewById(R.id.reg_selectCity);
    	// The activity is its own listener, so picking a city lands in onItemSelected and a click
    	// on register lands in onClick.
    	citys.setOnItemSelectedListener(this);
    	//服务条款
    	serviceArticle = (CheckBox)findViewById(R.id.reg_checkbox);
    	//注册
    	register = (Button)findViewById(R.id.reg_reg);
    	register.setOnClickListener(this);
    }
    
    /**
     * 设置城市下拉列表
     */
    private void setCity() {
    	// Runs on every onStart, so the list is fetched again whenever the screen comes back into
    	// view. On an exception it returns early, and the spinner keeps whatever adapter it
    	// already had.
    	try
    	{
    		//从服务器端获得所有城市信息
    		cityInfoBeans = XmlFactory.getCityInfo( HttpTools.getMsgByServer("http://www.service.example/GetAllCity") );
    	}catch( Exception e ){
    		System.out.println( e.getMessage() );
    		return;
    	}
    	//当城市信息不为空
    	if( cityInfoBeans != null && cityInfoBeans.size() > 0 ){
    		// Both arrays are filled in the same order, so index i in cityNames and index i in
    		// cityIds describe the same city; onItemSelected relies on this.
    		cityNames = new String[ cityInfoBeans.size() ];
    		cityIds = new String[ cityInfoBeans.size() ];
    		//获得城市名称和城市ID
    		for( int i=0; i<cityInfoBeans.size(); i++ ) {
    			cityNames[i] = cityInfoBeans.get(i).getCity_name();
    			cityIds[i] = cityInfoBeans.get(i).getCity_id();
    		}
    	}
    	//没有城市数据时不设置适配器
    	if( cityNames == null )
    		return;
    	//定义一个ArrayAdapter适配器
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, cityNames);
        //设置spinner
        citys.setAdapter(adapter);
    }

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		// arg2 is the spinner position, which indexes cityIds in step with the cityNames given to
		// the adapter; for example, position 2 selects cityIds[2]. cityId stays null until a
		// selection happens, and validate rejects that case.
		cityId = cityIds[arg2];
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onClick(View v) {
		// Only the register button triggers anything, and the network request is sent only when
		// validate returns true.
		if( v.equals( register ) ) {
			if( this.validate() )
				//注册
				register();
		}
	}

	/**
	 * 进行注册
	 */
	public void register() {
		//创建进度窗口
		progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_register);
    	
	    //在新线程中访问网络
		new Thread() {
    		// Looper.prepare gives this worker thread a message queue. The loop itself is never
    		// started, and all UI work is sent back through showToast.
    		public void run() {
    			//准备消息循环
    			Looper.prepare();
    			//构建参数
    			Map<String, String> params = new HashMap<String, String>();
    			params.put("UI_IMEI", DeviceTools.getIMEI(RegisterActivity.this));
    			params.put("UI_LOGINNAME", loginName.getText().toString());
    			params.put("UI_LOGINPSWD", loginPswd.getText().toString());
    			params.put("UI_NICKNAME", nickName.getText().toString());
    			params.put("UI_CITYID", cityId);
    			String content = null, type = null;
    			try {
			    	//进行注册，并且获得返回信息
			    	List<RegisterResultBean> registerResultBeans = XmlFactory.userRegisterResult( 
			    			HttpTools.getMsgByServer("https://www.service.example/UserRegister", params) );
			    	//获得用户注册结果
			    	String registerResult = registerResultBeans.get(0).getRegister_result();

			    	// L001 is handled as success, and so are the only paths that set type to 1.
			    	// L002 and L003 set distinct messages with type 0. Any other code leaves
			    	// content and type null, so showToast will not navigate.
			    	if( registerResult.equals( "L001" ) ){
			    		// Before the new user is added, updateLoginStatus("0") runs on the
			    		// database. The order of values in val must match what addUserInfo
			    		// expects.
			    		UserDao userDao = new UserDao( RegisterActivity.this );
			    		//构造插入用户信息参数
						String[] val = { registerResultBeans.get(0).getUser_id(), 
										 loginName.getText().toString(),
										 loginPswd.getText().toString(),
										 nickName.getText().toString(),
										 "0",
										 cityId,
										 registerResultBeans.get(0).getUser_headimg(),
										 "",
										 "0",
										 "0",
										 "1" };
						//修改用户登陆状态
						userDao.updateLoginStatus( "0" );
						//增加用户信息
						userDao.addUserInfo( val );
			    		//提示信息
			    		content = "注册成功将自动登录！";
			    		//转向登陆界面
		            	type = "1";
			    	}else if( registerResult.equals( "L002" ) ){
			    		//该邮箱注册过，请用其他邮箱注册
		            	content = "该邮箱已注册过，请用其他的邮箱注册！";
		            	type = "0";
			    	}else if( registerResult.equals( "L003" ) ) {
			    		//注册失败
		            	content = "注册失败！";
		            	type = "0";
			    	}
			    	
				}catch(Exception e){
					//注册失败
	            	content = "注册失败！";
	            	// Any failure ends up here, whether it is a network error, a parse error, a
	            	// null result string or an empty result list that makes get(0) throw.
	            	type = "0";
				}

		    	//关闭进度窗口
		    	progressDialogTools.closeProgressDialog();
		    	//显示提示信息
		    	showToast( content, type );
    		}
    	}.start();
	}
	
	/**
	 * 验证
	 * @return 输入是否有效
	 */
	public boolean validate() {
		// The checks run in order and only the first failure is shown. For example, the password
		// "abc" is not empty but has length 3, which is less than 6, so the "too short" message
		// appears and the format check is never reached.
		String msg = null;
		if( loginName.getText().toString().equals("") )
			msg = "请输入登陆邮箱！";
		else if( loginName.getText().toString().length()>50 )
			msg = "登陆邮箱输入过长！";
		else if( !StrTools.emailFormat( loginName.getText().toString() ) )
			msg = "登陆邮箱格式有误！";
		else if( loginPswd.getText().toString().equals("") )
			msg = "请输入密码！";
		else if( loginPswd.getText().toString().length()<6 )
			msg = "密码长度不够！";
		else if( loginPswd.getText().toString().length()>16 )
			msg = "密码输入过长！";
		else if( !StrTools.checkPassword( loginPswd.getText().toString() ) )
			msg = "密码格式有误！";
		else if( loginPswd2.getText().toString().equals("") )
			msg = "请输入确认密码！";
		else if( loginPswd2.getText().toString().length()<6 )
			msg = "确认密码长度不够！";
		else if( loginPswd2.getText().toString().length()>16 )
			msg = "确认密码输入过长！";
		else if( !StrTools.checkPassword( loginPswd2.getText().toString() ) )
			msg = "确认密码格式有误！";
		else if( !loginPswd.getText().toString().equals( loginPswd2.getText().toString() ) )
			msg = "两次输入的密码不一致！";
		else if( nickName.getText().toString().equals("") )
			msg = "请输入昵称！";
		else if( nickName.getText().toString().length()>50 )
			msg = "昵称输入过长！";
		else if( cityId == null )
			msg = "城市数据加载失败，请刷新！";
		else if( !serviceArticle.isChecked() )
			msg = "请勾选同意注册条款！";
		else
			return true;
		//提示错误信息
    	Toast.makeText( this, msg, Toast.LENGTH_SHORT).show();
		// Returning false after the Toast stops onClick from calling register.
		return false;
	}
	
	/**
	 * 显示提示信息
	 * @param content : 提示信息
	 * @param type : 1-转向登陆界面
	 */
	public void showToast(final String content,final String type) {
		//在主线程中显示提示信息
		handler.post(new Runnable() {
			// This runs on the thread that created the Handler in onCreate, which is the main
			// thread, so building and showing the Toast here is allowed.
			public void run() {
				//显示Toast
				Toast toast = Toast.makeText(RegisterActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();
				//当正确注册的时候转向登陆界面
				if( type!=null && type.equals("1") ) {
					//转向登陆
					SkipActivityTools.toSkip(RegisterActivity.this, LoginActivity.class,true);
				}
        	}
        });
	}
    
    /**
     * 捕捉物理按键，返回键转向登陆界面
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leads to LoginActivity rather than the default back behaviour.
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			SkipActivityTools.toSkip(RegisterActivity.this, LoginActivity.class, true);
		}
		// Returns true for back, which consumes the event; every other key is passed on to the
		// superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
