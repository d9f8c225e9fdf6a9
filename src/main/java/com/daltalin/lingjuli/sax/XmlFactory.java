/*
 * Parses complete XML reply strings into lists of typed beans, with one public static method per
 * kind of reply. Every public method takes the same path. It creates a SAXParserFactory and passes
 * it to newSAXParser, which makes it namespace-aware and turns off external entity and external
 * DTD loading. It then builds the matching handler, parses the whole string through a StringReader
 * wrapped in an InputSource, and returns the handler's getBeans() list. Some handlers also get a
 * caller-supplied type string or a fixed constant through their constructor. Failures in setup or
 * parsing reach the caller as exceptions, since nothing is caught outside the feature loop.
 */
package com.daltalin.lingjuli.sax;

import com.daltalin.lingjuli.sax.bean.AreaBean;
import com.daltalin.lingjuli.sax.bean.BankBean;
import com.daltalin.lingjuli.sax.bean.BlockBean;
import com.daltalin.lingjuli.sax.bean.CateClassBean;
import com.daltalin.lingjuli.sax.bean.CityBean;
import com.daltalin.lingjuli.sax.bean.FFBean;
import com.daltalin.lingjuli.sax.bean.GetCommentsToUserBean;
import com.daltalin.lingjuli.sax.bean.HotelBean;
import com.daltalin.lingjuli.sax.bean.HotelCommentBean;
import com.daltalin.lingjuli.sax.bean.LocationBean;
import com.daltalin.lingjuli.sax.bean.NewsRemindBean;
import com.daltalin.lingjuli.sax.bean.RegisterResultBean;
import com.daltalin.lingjuli.sax.bean.Say2Bean;
import com.daltalin.lingjuli.sax.bean.Say2CommentBean;
import com.daltalin.lingjuli.sax.bean.ShareCommentCountBean;
import com.daltalin.lingjuli.sax.bean.UserBean;
import com.daltalin.lingjuli.sax.bean.VersionBean;
import com.daltalin.lingjuli.sax.bean.WeiboCommentBean;
import com.daltalin.lingjuli.sax.bean.WeiboDataBean;
import com.daltalin.lingjuli.sax.bean.WeiboInfoBean;
import com.daltalin.lingjuli.sax.handler.AreaHandler;
import com.daltalin.lingjuli.sax.handler.BankHandler;
import com.daltalin.lingjuli.sax.handler.BlockHandler;
import com.daltalin.lingjuli.sax.handler.CateClassHandler;
import com.daltalin.lingjuli.sax.handler.CityHandler;
import com.daltalin.lingjuli.sax.handler.FFHandler;
import com.daltalin.lingjuli.sax.handler.GetCommentsToUserHandler;
import com.daltalin.lingjuli.sax.handler.HotelCommentHandler;
import com.daltalin.lingjuli.sax.handler.HotelHandler;
import com.daltalin.lingjuli.sax.handler.LocationHandler;
import com.daltalin.lingjuli.sax.handler.NewsRemindHandler;
import com.daltalin.lingjuli.sax.handler.RegisterResultHandler;
import com.daltalin.lingjuli.sax.handler.Say2CommentHandler;
import com.daltalin.lingjuli.sax.handler.Say2Handler;
import com.daltalin.lingjuli.sax.handler.ShareCommentCountHandler;
import com.daltalin.lingjuli.sax.handler.UserHandler;
import com.daltalin.lingjuli.sax.handler.VersionHandler;
import com.daltalin.lingjuli.sax.handler.WeiboCommentHandler;
import com.daltalin.lingjuli.sax.handler.WeiboDataHandler;
import com.daltalin.lingjuli.sax.handler.WeiboInfoHandler;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Static entry points that turn an XML reply into a list of beans. Each call builds its own
 * factory, parser and handler, so calls share no parser state and can run from different threads.
 */
public class XmlFactory {

	/**
	 * 创建不加载外部实体和外部DTD的解析器
	 */
	private static SAXParser newSAXParser(SAXParserFactory spf) throws Exception {
		// This must be set on the factory before newSAXParser, because a factory's settings only
		// affect parsers it creates afterwards. With namespaces on, startElement receives the
		// local name and namespace URI as well as the qualified name. The caller's factory is
		// changed as a side effect.
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();
		// The features are set on this parser's own XMLReader, which SAXParser.parse uses, so they
		// apply to every later parse through sp.
		XMLReader reader = sp.getXMLReader();
		// The first two are core SAX feature names that control whether external general and
		// parameter entities are read. The third is a parser-specific name for fetching an
		// external DTD when not validating. Turning all three off means that, on a parser which
		// accepts them, entity references and DOCTYPE declarations that point outside the string
		// are not loaded from other resources.
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		// Each feature is tried on its own, so one unknown or unsupported name does not stop the
		// rest from being set. Such a name is reported as SAXNotRecognizedException or
		// SAXNotSupportedException, both of which are SAXException. A skipped feature keeps the
		// parser's default.
		for (String feature : features) {
			try {
				reader.setFeature(feature, false);
			} catch (SAXException e) {
				// 解析器不支持该特性
			}
		}
		// Callers must parse through this SAXParser rather than through some other reader, or the
		// feature settings above do not apply.
		return sp;
	}

	/***
	 * 得到xml解析信息
	 */
	public static List<CityBean> getCityInfo(String is) throws Exception {
		// newSAXParser changes the namespace setting of the factory it is given, so a fresh
		// factory is created here rather than one held in a field.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		// A new handler on each call keeps beans from earlier replies out of this result.
		CityHandler handler = new CityHandler();
		// Blocks until the reply is fully parsed. Malformed XML or an I/O error is thrown to the
		// caller as an exception, and no partial list is returned.
		sp.parse(new InputSource(new StringReader(is)), handler);
		// This is read only after parse returns, so the list reflects the whole reply; if parse
		// throws, this line is never reached.
		return handler.getBeans();

	}

	/**
	 * 用户注册结果返回
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static List<RegisterResultBean> userRegisterResult(String is) throws Exception {
		// A null reply string fails in the StringReader constructor with NullPointerException
		// before the parser is reached, as in every method here.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		RegisterResultHandler handler = new RegisterResultHandler();
		// Because the InputSource carries a character stream, the parser reads the characters
		// already held in the String. Any encoding named in the XML declaration does not change
		// how they are decoded.
		sp.parse(new InputSource(new StringReader(is)), handler);
		return handler.getBeans();

	}
	/**
	 * 用户登录结果返回
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static List<UserBean> userLogin(String is) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		UserHandler handler = new UserHandler();
		// Nothing in the returned beans is inspected here; interpreting them is left to the
		// caller.
		sp.parse(new InputSource(new StringReader(is)), handler);
		return handler.getBeans();

	}
	/**
	 * 获取微博数据列表,type 交给解析器区分数据种类
	 * @param is
	 * @param type
	 * @return
	 * @throws Exception
	 */
	public static List<WeiboDataBean> getWeiboData(String is,String type) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		// type goes into the handler's constructor, so it is fixed before parsing starts and
		// cannot change mid-document. It is passed on unchecked, null included.
		WeiboDataHandler handler = new WeiboDataHandler(type);
 		sp.parse(new InputSource(new StringReader(is)), handler);
		return handler.getBeans();

	}
	
	/**
	 * 获取微博信息列表,type 交给解析器区分数据种类
	 * @param is
	 * @param type
	 * @return
	 * @throws Exception
	 */
	public static List<WeiboInfoBean> getWeiboInfo(String is,String type) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		// As in getWeiboData, the type string reaches the handler before parsing and is not
		// validated here.
		WeiboInfoHandler handler = new WeiboInfoHandler(type);
 		sp.parse(new InputSource(new StringReader(is)), handler);
		return handler.getBeans();

	}
	
	/**
	 * 获得地区信息
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static List<AreaBean> getAreaInfo(String is) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		AreaHandler handler = new AreaHandler();
 		sp.parse(new InputSource(new StringReader(is)), handler);
		return handler.getBeans();

	}
	/**
	 * 获得Block用户信息
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static List<BlockBean> getBlockInfo(String is) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		BlockHandler handler = new BlockHandler();
 		sp.parse(new InputSource(new StringReader(is)), handler);
		return handler.getBeans();

	}
	/**
	 * 获得get_comments_to_user信息
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static List<GetCommentsToUserBean> getCommentsToUserInfo(String is) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		GetCommentsToUserHandler handler = new GetCommentsToUserHandler();
 		sp.parse(new InputSource(new StringReader(is)), handler);
		return handler.getBeans();

	}
	
	
	/**
	 * 获得粉丝信息
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static List<FFBean> getFFInfo(String is) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		FFHandler handler = new FFHandler();
 		sp.parse(new InputSource(new StringReader(is)), handler);
		return handler.getBeans();

	}
	/**
	 * 获取说吧2列表
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static List<Say2Bean> getSay2Info(String is) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		Say2Handler handler = new Say2Handler();
 		sp.parse(new InputSource(new StringReader(is)), handler);
		return handler.getBeans();

	}
	/**
	 * 获得话题转播评论数
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static List<ShareCommentCountBean> getShareCommentCountInfo(String is) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		ShareCommentCountHandler handler = new ShareCommentCountHandler();
 		sp.parse(new InputSource(new StringReader(is)), handler);
		return handler.getBeans();

	}
	
	/**
	 * 获取说吧2评论
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static List<Say2CommentBean> getSay2CommentInfo(String is) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		Say2CommentHandler handler = new Say2CommentHandler();
 		sp.parse(new InputSource(new StringReader(is)), handler);
		return handler.getBeans();

	}
	
	/**
	 * 获取微博评论
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static List<WeiboCommentBean> getWeiboCommentInfo(String is) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		WeiboCommentHandler handler = new WeiboCommentHandler();
 		sp.parse(new InputSource(new StringReader(is)), handler);
		return handler.getBeans();

	}
	
	/**
	 * 获取版本信息
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static List<VersionBean> getVersionInfo(String is) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		VersionHandler handler = new VersionHandler();
 		sp.parse(new InputSource(new StringReader(is)), handler);
		return handler.getBeans();

	}
	
	/**
	 * 获取提醒列表
	 * @param is
	 * @param type
	 * @return
	 * @throws Exception
	 */
	public static List<NewsRemindBean> getNewsRemindInfo(String is,String type) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		// type is passed to NewsRemindHandler as given, with no check on its value.
		NewsRemindHandler handler = new NewsRemindHandler(type);
 		sp.parse(new InputSource(new StringReader(is)), handler);
		return handler.getBeans();

	}
	
	/**
	 * Same steps as the other methods. Despite its parameter name, this accepts any reply and
	 * hands it to CateClassHandler.
	 */
	public static List<CateClassBean> getCateClassInfo(String foodClassListInStream) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		CateClassHandler handler = new CateClassHandler();
		sp.parse(new InputSource(new StringReader(foodClassListInStream)), handler);
		return handler.getBeans();
	}


	/**
	 * type is forwarded to LocationHandler unchanged.
	 */
	public static List<LocationBean> getLocationInfo(String locationInStream, String type) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		LocationHandler handler = new LocationHandler(type);
		sp.parse(new InputSource(new StringReader(locationInStream)), handler);
		return handler.getBeans();
	}
	/**
	 * This follows the same steps as getHotelListInfo and getHotelInfo. The three differ only in
	 * the fixed string given to HotelHandler, here "2", so the handler, not this method, decides
	 * what that value selects.
	 */
	public static List<HotelBean> getHotelFavoriteInfo(String hotelInStream) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		HotelHandler handler = new HotelHandler("2");
		sp.parse(new InputSource(new StringReader(hotelInStream)), handler);
		return handler.getBeans();
	}
	/**
	 * HotelHandler gets "0" here; getHotelFavoriteInfo and getHotelInfo pass "2" and "1" for the
	 * same kind of bean list.
	 */
	public static List<HotelBean> getHotelListInfo(String hotelInStream) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		HotelHandler handler = new HotelHandler("0");
		sp.parse(new InputSource(new StringReader(hotelInStream)), handler);
		return handler.getBeans();
	}
	/**
	 * This passes "1" to HotelHandler. The result is still a List, whose size depends on the reply
	 * and the handler, so callers must handle zero or several beans.
	 */
	public static List<HotelBean> getHotelInfo(String hotelInStream) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		HotelHandler handler = new HotelHandler("1");
		sp.parse(new InputSource(new StringReader(hotelInStream)), handler);
		return handler.getBeans();
	}
	/**
	 * Unlike the three hotel methods above, this handler takes no constructor argument.
	 */
	public static List<HotelCommentBean> getHotelCommentInfo(
			String hotelCommentInStream) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		HotelCommentHandler handler = new HotelCommentHandler();
		sp.parse(new InputSource(new StringReader(hotelCommentInStream)), handler);
		return handler.getBeans();
	}
	/**
	 * Parses the reply with BankHandler.
	 */
	public static List<BankBean> getBankInfo(
			String bankInStream) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = newSAXParser(spf);
		BankHandler handler = new BankHandler();
		sp.parse(new InputSource(new StringReader(bankInStream)), handler);
		return handler.getBeans();
	}

	
	
	
	
	
}
