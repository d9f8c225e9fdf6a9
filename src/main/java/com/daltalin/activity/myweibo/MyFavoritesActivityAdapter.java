/*
 * Binds a list of post records, each a map from string keys to values, to the rows of a list view,
 * one row per map. getView reuses recycled row views through a Holder kept in each view's tag. It
 * fills text fields, shows or hides the flag icons and the forwarded block, and requests the post
 * image, the forwarded image and the avatar from one shared AsyncImgLoader. Each image view is
 * tagged with its file name before loading, so a late callback only draws if that view still waits
 * for the same image.
 */
package com.daltalin.activity.myweibo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.activity.R;
import com.daltalin.activity.utils.ShowImgClickListener;
import com.daltalin.lingjuli.async.AsyncImgCallback;
import com.daltalin.lingjuli.async.AsyncImgLoader;
import com.daltalin.lingjuli.utils.BitMapTools;
import com.daltalin.lingjuli.utils.TimeTools;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps the caller's list by reference, so row count and content follow whatever that list holds
 * when the view asks again.
 */
public class MyFavoritesActivityAdapter extends BaseAdapter {
	
	//加载布局器
	private LayoutInflater inflater = null;
	//数据列表
	private List<HashMap<String, Object>> list = null;
	//上下文
	private Context context =  null;
	//列表视图
	private ListView listView =  null;
	//异步加载图像类
	private AsyncImgLoader asyncImgLoader = null;
	
	//声明适配器
	private Holder holder = null;
		
	/**
     * @方法描述：构造函数
     * @param context 上下文
     * @param list 列表数据内容
     */
	public MyFavoritesActivityAdapter(Context context,List<HashMap<String, Object>> list,ListView listView){
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		// One loader serves every row and all three image kinds, so every request from this
		// adapter goes through the same instance.
		this.asyncImgLoader = new AsyncImgLoader(40,100,1);
		this.listView = listView;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// The list must be non-null; a null list throws here on the first layout pass.
		return list.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries the Holder stored in its tag at inflation, so no lookups
		// are repeated.
		if(convertView != null){
			holder = (Holder)convertView.getTag();
		}else{
			// Inflated without a parent; each new row gets a fresh Holder that is looked up once
			// and kept for every later reuse.
			convertView = inflater.inflate(R.layout.myfavorites_activityadapter, null);
			
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.myweiboadapter_img);
			holder.forward_img = (ImageView) convertView.findViewById(R.id.myweiboadapter_forward_img);
			holder.userheadimg = (ImageView) convertView.findViewById(R.id.myweiboadapter_userheadimg);
			holder.username = (TextView) convertView.findViewById(R.id.myweiboadapter_username);
			holder.verified = (ImageView) convertView.findViewById(R.id.myweiboadapter_verified);
			holder.islocation = (ImageView) convertView.findViewById(R.id.myweiboadapter_islocation);
			holder.isimg = (ImageView) convertView.findViewById(R.id.myweiboadapter_isimg);
			holder.isvideo = (ImageView) convertView.findViewById(R.id.myweiboadapter_isvideo);
			holder.isaudio = (ImageView) convertView.findViewById(R.id.myweiboadapter_isaudio);
			holder.createtime = (TextView) convertView.findViewById(R.id.myweiboadapter_createtime);
			holder.content = (TextView) convertView.findViewById(R.id.myweiboadapter_content);
			holder.forward = (LinearLayout) convertView.findViewById(R.id.myweiboadapter_forward);
			holder.forward_content = (TextView) convertView.findViewById(R.id.myweiboadapter_forward_content);
			holder.src = (TextView) convertView.findViewById(R.id.myweiboadapter_src);
			holder.fnum = (TextView) convertView.findViewById(R.id.myweiboadapter_fnum);
			holder.cnum = (TextView) convertView.findViewById(R.id.myweiboadapter_cnum);
		
			// Storing the holder as the tag is what lets the branch above recover it when this
			// view comes back as convertView.
			convertView.setTag(holder);
		}
		// The callbacks below draw into this row's own views, and only while they still show the
		// same image; the holder field moves on to later rows.
		final Holder rowHolder = holder;
		
		///////////////////// 开始填充数据
		//设置用户名
		holder.username.setText(list.get(position).get("username").toString());
		//设置是否认证的用户
		String verified_val = list.get(position).get("verified").toString();
		// Each flag is compared as text with the type_0 string; only an exact match hides the
		// icon, and any other value shows it. Every key read in this method must be present, since
		// toString on a missing value throws.
		if(verified_val.equals(context.getString(R.string.type_0))){
			holder.verified.setVisibility(View.GONE);
		}else{
			holder.verified.setVisibility(View.VISIBLE);
		}
		//设置是否定位
		String islocation_val = list.get(position).get("islocation").toString();
		if(islocation_val.equals(context.getString(R.string.type_0))){
			holder.islocation.setVisibility(View.GONE);
		}else{
			holder.islocation.setVisibility(View.VISIBLE);
		}
		//设置是否有图像
		String isimg_val = list.get(position).get("isimg").toString();
		if(isimg_val.equals(context.getString(R.string.type_0))){
			holder.isimg.setVisibility(View.GONE);
		}else{
			holder.isimg.setVisibility(View.VISIBLE);
		}
		//设置是否有视频
		String isvideo_val = list.get(position).get("isvideo").toString();
		if(isvideo_val.equals(context.getString(R.string.type_0))){
			holder.isvideo.setVisibility(View.GONE);
		}else{
			holder.isvideo.setVisibility(View.VISIBLE);
		}
		//设置是否有音频
		String isaudio_val = list.get(position).get("isaudio").toString();
		if(isaudio_val.equals(context.getString(R.string.type_0))){
			holder.isaudio.setVisibility(View.GONE);
		}else{
			holder.isaudio.setVisibility(View.VISIBLE);
		}
		//设置微博发表时间
		String createtime_val = list.get(position).get("createtime").toString();
		// The stored time is passed together with the current date from TimeTools.getDates, and
		// the returned text replaces the raw value shown in the row.
		createtime_val = TimeTools.getWeiboTime(TimeTools.getDates(), createtime_val);
		holder.createtime.setText(createtime_val);
		//设置微博内容
		holder.content.setText(list.get(position).get("content").toString());
		
		
		//是否有转发
		String forward_val = list.get(position).get("forward").toString();
		if(forward_val.equals(context.getString(R.string.type_0))){
			holder.forward.setVisibility(View.GONE);
		}else{
			// The forwarded author and text are joined into two colored font spans and parsed by
			// Html.fromHtml, so any markup inside either value is parsed as well.
			holder.forward.setVisibility(View.VISIBLE);

			//获取转发的用户名
			String forward_uname = list.get(position).get("forward_uname").toString();
			//获取转发的微博内容
			String forward_content = list.get(position).get("forward_content").toString();
			//拼接转发的用户名和转发的微博内容
			forward_content = "<font color=\"#11337a\">"+forward_uname+"</font>" + "<font color=\"#626262\">"+forward_content+"</font>";
			//重写设置转发内容
			holder.forward_content.setText(Html.fromHtml(forward_content));
			
			//是否有图像
			String forward_isimg_val = list.get(position).get("forward_isimg").toString();
			if(forward_isimg_val.equals(context.getString(R.string.type_0))){
				holder.forward_img.setVisibility(View.GONE);
			}else{
				holder.forward_img.setVisibility(View.VISIBLE);
				//转发的图像
				String forward_img_val = list.get(position).get("forward_img").toString();
				// The cache name is the text after the last slash, so "a/b/c.jpg" gives "c.jpg";
				// with no slash lastIndexOf is -1 and the whole value is used.
				String img_name = forward_img_val.substring(forward_img_val.lastIndexOf("/")+1,forward_img_val.length());
				// Set before the load call so the callback can compare the name it loaded against
				// the name this view now wants.
				holder.forward_img.setTag(img_name);
				// Clearing first keeps a recycled row from briefly showing the image of the item
				// it held before.
				holder.forward_img.setBackgroundDrawable(null);
				
				Drawable forward_img_drawable = asyncImgLoader.loadDrawable("/sdcard/lingjuliTemp/", "/sdcard/lingjuliTemp/weibosquareimg/", img_name, forward_img_val, new AsyncImgCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageName) {
						// A mismatch means the row was reused for another item while loading, and
						// the late image is dropped.
						if(imageDrawable != null && imageName.equals(rowHolder.forward_img.getTag())){
							rowHolder.forward_img.setBackgroundDrawable(imageDrawable);
						}
					}
				});
				// A non-null return is drawn at once. When the return is null, only the callback
				// can set the background; until then the row shows none.
				if(forward_img_drawable != null){
					holder.forward_img.setBackgroundDrawable(forward_img_drawable);
				}
				
				//点击查看转发的图像
				String forward_img_m_val = list.get(position).get("forward_img_m").toString();
				// The click opens the forward_img_m value, a separate entry from the forward_img
				// value shown in the row.
				holder.forward_img.setOnClickListener(new ShowImgClickListener(forward_img_m_val, context));
			}
		}
		
		
		//设置是否有图片
		if(isimg_val.equals(context.getString(R.string.type_0))){
			holder.img.setVisibility(View.GONE);
		}else{
			// The same isimg flag read above drives both the small indicator icon and this full
			// image view.
			holder.img.setVisibility(View.VISIBLE);
			//微博图像
			String img_val = list.get(position).get("img").toString();
			String img_name = img_val.substring(img_val.lastIndexOf("/")+1,img_val.length());
			holder.img.setTag(img_name);
			holder.img.setBackgroundDrawable(null);
			
			Drawable drawable = asyncImgLoader.loadDrawable("/sdcard/lingjuliTemp/", "/sdcard/lingjuliTemp/weibosquareimg/", img_name, img_val, new AsyncImgCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageName) {
					if(imageDrawable != null && imageName.equals(rowHolder.img.getTag())){
						rowHolder.img.setBackgroundDrawable(imageDrawable);
					}
				}
			});
			// Same pattern as the forwarded image: draw at once when the loader returns a
			// drawable, otherwise wait for the tag-checked callback.
			if(drawable != null){
				holder.img.setBackgroundDrawable(drawable);
			}
			
			//微博图像预览
			String img_m_val = list.get(position).get("img_m").toString();
			holder.img.setOnClickListener(new ShowImgClickListener(img_m_val, context));
		}
		
		//设置来自哪里
		holder.src.setText(Html.fromHtml(context.getString(R.string.textviex_val_src) + list.get(position).get("src").toString()));
		//设置转发数
		holder.fnum.setText(list.get(position).get("fnum").toString());
		//设置评论数
		holder.cnum.setText(list.get(position).get("cnum").toString());
		
		
		//拉取用户头像地址
		String userheadimg_val = list.get(position).get("userheadimg").toString();
		//截取到用户头像地址最后一个/之前
		String http = userheadimg_val.substring(0,userheadimg_val.lastIndexOf("/"));
		//重新赋值
		String url = http + ".png";
		//获取图像的名称
		String userheadimg_name = url.substring(url.lastIndexOf("/")+1,url.length());
		// The avatar address is rebuilt by dropping its last path segment and adding ".png":
		// "x/u/7/50" becomes "x/u/7.png", cached as "7.png". A value with no slash makes the
		// substring call throw.
		holder.userheadimg.setTag(userheadimg_name);
		// Cleared for the same reason as the other images, so a reused row shows no old avatar
		// while loading.
		holder.userheadimg.setImageBitmap(null);
		//与头像合并的小图标
		Resources res = context.getResources();
		// Decoded on every call and made final so the callback below can overlay it onto the
		// avatar.
		final Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.sinalogo_small);
		//加载图片
		final Drawable cachedImage = asyncImgLoader.loadDrawable("/sdcard/lingjuliTemp/", "/sdcard/lingjuliTemp/headimg/", userheadimg_name, url, new AsyncImgCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageName) {
				// The loaded avatar is scaled to 55 by 55, given rounded corners of radius 5, then
				// merged with the small logo; the branch below repeats these steps so both paths
				// look alike.
				if(imageDrawable != null && imageName.equals(rowHolder.userheadimg.getTag())){
					//裁减处理
					Bitmap bb = BitMapTools.createSizeImage(BitMapTools.drawableToBitmap(imageDrawable), 55, 55);
					//变成圆角
					bb = BitMapTools.toRoundCorner(bb,5);
					//合并图像
					bb = BitMapTools.createBitmapBy2(bb,bm);
					
					rowHolder.userheadimg.setImageBitmap(bb);
				}
			}
		});
		// A drawable returned at once skips the callback path, so it needs the same three steps
		// here.
		if(cachedImage != null){
			//裁减处理
			Bitmap bb = BitMapTools.createSizeImage(BitMapTools.drawableToBitmap(cachedImage), 55, 55);
			//变成圆角
			bb = BitMapTools.toRoundCorner(bb,5);
			//合并图像
			bb = BitMapTools.createBitmapBy2(bb,bm);
			holder.userheadimg.setImageBitmap(bb);
		}
		
		// The same view is returned whether inflated or recycled; its holder stays attached
		// through the tag.
		return convertView;
	}
	
	/**
	 * One instance per inflated row view, filled once with view lookups and then rebound to new
	 * data on each reuse.
	 */
	static class Holder{
		//微博图片
		private ImageView img = null;
		//用户头像
		private ImageView userheadimg = null;
		//被转发的微博图片
		private ImageView forward_img = null;
		//用户名
		private TextView username = null;
		//是否认证的用户
		private ImageView verified = null;
		//是否有定位
		private ImageView islocation = null;
		//是否有图像
		private ImageView isimg = null;
		//是否有视频
		private ImageView isvideo = null;
		//是否有音频
		private ImageView isaudio = null;
		//微博发表时间
		private TextView createtime = null;
		//微博内容
		private TextView content = null;
		//转发
		private LinearLayout forward = null;
		//转发内容
		private TextView forward_content = null;
		//来自哪里
		private TextView src = null;
		//转发数
		private TextView fnum = null;
		//评论数
		private TextView cnum = null;
	}

}
