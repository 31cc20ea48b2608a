/*
 * Turns JSON replies from the shop server into entity objects for the app's screens, with one
 * static method per server action. Each method builds a parameter map, passes it with an action
 * name to RequestUtil.getDic, and reads the returned map, where nested objects are Gson
 * StringMaps, arrays are ArrayLists and JSON numbers are Doubles. Most methods return null when
 * getDic returns null. A few parsers first read a JSON cache file under LApplication.SDCardPath
 * named after the action, choose between that file and the server by the file's age or by static
 * flags on LApplication, and delete the file when parsing it throws. Nested goods data goes
 * through the shared helpers getGoosInfo, getProperty and getSpec.
 */
package com.melrerex.ldlc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.internal.StringMap;
import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.R;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.entity.AdInfo;
import com.melrerex.ldlc.entity.AddCarMsg;
import com.melrerex.ldlc.entity.AdvertiseInfo;
import com.melrerex.ldlc.entity.BigPhotoInfo;
import com.melrerex.ldlc.entity.CarCommitEntity;
import com.melrerex.ldlc.entity.CarListInfo;
import com.melrerex.ldlc.entity.CardPwdInfo;
import com.melrerex.ldlc.entity.CartGoods;
import com.melrerex.ldlc.entity.CatList;
import com.melrerex.ldlc.entity.CityInfo;
import com.melrerex.ldlc.entity.CityInfoBase;
import com.melrerex.ldlc.entity.Comment;
import com.melrerex.ldlc.entity.CommentCountInfo;
import com.melrerex.ldlc.entity.CommetInfo;
import com.melrerex.ldlc.entity.CommitCarInfoMsg;
import com.melrerex.ldlc.entity.CommitInfo;
import com.melrerex.ldlc.entity.CommitInfoBase;
import com.melrerex.ldlc.entity.CommitUserSaidInfo;
import com.melrerex.ldlc.entity.ContryInfo;
import com.melrerex.ldlc.entity.ContryInfoBase;
import com.melrerex.ldlc.entity.DateSureInfo;
import com.melrerex.ldlc.entity.DeleteInfo;
import com.melrerex.ldlc.entity.DistrictInfo;
import com.melrerex.ldlc.entity.DistrictInfoBase;
import com.melrerex.ldlc.entity.EditUserMsg;
import com.melrerex.ldlc.entity.Goods;
import com.melrerex.ldlc.entity.HotsGoodsInfoBase;
import com.melrerex.ldlc.entity.InvoiceInfo;
import com.melrerex.ldlc.entity.Kinds;
import com.melrerex.ldlc.entity.ListToNetCarInfo;
import com.melrerex.ldlc.entity.LoginInfo;
import com.melrerex.ldlc.entity.LogoutInfo;
import com.melrerex.ldlc.entity.OneDateInfo;
import com.melrerex.ldlc.entity.Order;
import com.melrerex.ldlc.entity.OrderGood;
import com.melrerex.ldlc.entity.OrderGoods;
import com.melrerex.ldlc.entity.OrderInfo;
import com.melrerex.ldlc.entity.PayInfo;
import com.melrerex.ldlc.entity.PayInfoBase;
import com.melrerex.ldlc.entity.PhoneCheckInfo;
import com.melrerex.ldlc.entity.Property;
import com.melrerex.ldlc.entity.ProvinceInfo;
import com.melrerex.ldlc.entity.ProvinceInfoBase;
import com.melrerex.ldlc.entity.RecGoodsInfo;
import com.melrerex.ldlc.entity.RegInfo;
import com.melrerex.ldlc.entity.RegionInfo;
import com.melrerex.ldlc.entity.SearchInfoBase;
import com.melrerex.ldlc.entity.SetPwdInfo;
import com.melrerex.ldlc.entity.SingleCarMSg;
import com.melrerex.ldlc.entity.SingleCat;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.entity.SingleGoodsInfoBase;
import com.melrerex.ldlc.entity.SingleSaid;
import com.melrerex.ldlc.entity.Spec;
import com.melrerex.ldlc.entity.SpecValue;
import com.melrerex.ldlc.entity.TalkAboutBase;
import com.melrerex.ldlc.entity.TimeCheckInfo;
import com.melrerex.ldlc.entity.TimeInfo;
import com.melrerex.ldlc.entity.Total;
import com.melrerex.ldlc.entity.TotalCardInfo;
import com.melrerex.ldlc.entity.UCardInfo;
import com.melrerex.ldlc.entity.UpdateCarInfo;
import com.melrerex.ldlc.entity.UserAddrMsg;
import com.melrerex.ldlc.entity.UserAddrMsgBase;
import com.melrerex.ldlc.entity.UserData;
import com.melrerex.ldlc.entity.UserDataInfo;
import com.melrerex.ldlc.entity.UserInfo;
import com.melrerex.ldlc.entity.UserOrderBase;
import com.melrerex.ldlc.entity.UserOrderListBase;
import com.melrerex.ldlc.entity.UserSaid;
import com.melrerex.ldlc.entity.YanZhengBase;
import com.melrerex.ldlc.entity.YanzhenMa;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Has only static methods and no fields of its own. State shared between calls lives outside it:
 * in the cache files, and in the LApplication flags hasADGoodsEx, hasKindsEx and hasHotGoodsEx,
 * which these methods set to true and never set back to false. Casts such as (Double)
 * dic.get("code") and (String) map.get("id") fix the JSON type each field must have, so a field
 * sent with another type throws ClassCastException.
 */
public class JasonParseUtil {

	/*
	 * 数据解析
	 */
	// advertise
	public static AdvertiseInfo Parse2AdvertiseInfos(boolean checkNetWork) {
		// Builds the ad list from the cached app_get_ad reply or from the server. When
		// checkNetWork is true and hasADGoodsEx is still false, it fetches once from the server on
		// the calling thread and keeps the cache unless the two ad lists differ; later calls use
		// the cache as read. It returns null after a toast when neither source gives a reply, and
		// null with the cache file deleted when any exception is thrown, so the next call goes to
		// the server.
		AdvertiseInfo infos = null;
		// The tag is both the server action and the cache file name, giving
		// SDCardPath/app_get_ad.json.
		String tag = "app_get_ad";
		// Stays null, so the ad request is sent without parameters.
		HashMap<String, Object> pHashMap = null;
		try {
			infos = new AdvertiseInfo();
			File f = new File(LApplication.SDCardPath + "/" + tag + ".json");
			HashMap<String, Object> dic = null;
			if (f.exists()) {
				// The cache is read twice and the second read is used. A file that exists but
				// reads as null falls through to the server request in the else branch.
				if (CacheUtil.readCache(f) != null) {
					dic = CacheUtil.readCache(f);

					// compare the cached ads with the server's and use the server's if they differ
					if (checkNetWork == true && LApplication.hasADGoodsEx == false) {
 						// A blocking request on the calling thread. The flag is set right after
 						// it, whether or not a reply arrived, so every later call skips this
 						// comparison and uses the cache as read.
 						HashMap<String, Object> dic_net = RequestUtil.getDic(tag, pHashMap);
						LApplication.hasADGoodsEx = true;
						ArrayList listLocal = (ArrayList) dic.get("ad_list");
						// With no server reply both names refer to the same list, so every entry
						// matches and the cached reply is kept instead of being replaced by null.
						ArrayList listNet = dic_net == null ? listLocal : (ArrayList) dic_net.get("ad_list");
						// Lists of different length are not compared entry by entry; the whole
						// server reply replaces the cached one.
						if (listLocal.size() == listNet.size()) {
							for (int i = 0; i < listLocal.size(); i++) {
								int id_local = Integer.parseInt((String) ((StringMap) listLocal.get(i)).get("id"));
								int id_net = Integer.parseInt((String) ((StringMap)listNet.get(i)).get("id"));
								String img_local = (String) ((StringMap)listLocal.get(i)).get("img_url");
								String img_net = (String) ((StringMap)listNet.get(i)).get("img_url");
								String link_local = (String) ((StringMap)listLocal.get(i)).get("link_url");
								String link_net = (String) ((StringMap)listNet.get(i)).get("link_url");
								// Entries are compared by position on id, image and link, and the
								// title is ignored. For example, cached ids 3, 5 against server
								// ids 5, 3 differ at index 0, so the server reply is used even
								// though the same ads are present. The first mismatch ends the
								// loop.
								if (id_local == id_net && img_local.equals(img_net) && link_local.equals(link_net)) {
									continue;
								} else{
									 dic = dic_net;
									break;
								}
							}
						} else{
							dic = dic_net;
						}
					}
				} else {
					dic = RequestUtil.getDic(tag, pHashMap);
				}
			} else {
				dic = RequestUtil.getDic(tag, pHashMap);
			}

			if (dic != null) {
				// Gson returns every JSON number as Double, so code is read with a cast. A code
				// sent as a string throws ClassCastException and ends in the catch below.
				Double code = (Double) dic.get("code");
				infos.setCode(code);

				String msg = (String) dic.get("message");
				// An empty or absent message is replaced by 正常, so when a reply exists the result
				// always carries a non-empty text.
				if (msg == null || "".equals(msg)) {
					infos.setMsg("正常");
				} else {
					infos.setMsg(msg);
				}
				// ad_list must be a list. An empty list gives an empty ad list, not null.
				ArrayList listDefault = (ArrayList) dic.get("ad_list");
				ArrayList<AdInfo> adInfoList = new ArrayList<AdInfo>();

				for (int i = 0; i < listDefault.size(); i++) {
					StringMap map = (StringMap) listDefault.get(i);
					AdInfo info = new AdInfo();

					// The ad id arrives as a JSON string and is parsed to int. A non-numeric id
					// throws NumberFormatException, which lands in the catch and deletes the
					// cache.
					int id = Integer.parseInt((String) map.get("id"));
					String title = (String) map.get("title");
					String img_url = (String) map.get("img_url");
					String link_url = (String) map.get("link_url");

					info.setId(id);
					info.setTitle(title);
					info.setImg_url(img_url);
					info.setLink_url(link_url);

					adInfoList.add(info);
				}
				infos.setAdInfos(adInfoList);
			} else {
				// Neither source gave a reply, so the user sees the server-busy toast and the
				// caller gets null.
				showToast();
				infos = null;
			}

		} catch (Exception e) {
			// Any failure while reading or parsing removes the cache file, so a damaged file
			// cannot make every later call fail. The next call fetches from the server.
			File f = new File(LApplication.SDCardPath + "/" + tag + ".json");
			if (f.exists()) {
				f.delete();
			}
			infos = null;
		}
		return infos;
	}

	/**
	 * Shows a fixed message saying the server is not responding and reconnecting is in progress,
	 * with the activity held in BaseActivity.MY_SELF as context. Several parsers call it when
	 * getDic returns null.
	 */
	private static void showToast() {
		Toast.makeText(BaseActivity.MY_SELF, "服务器无响应，正在重新链接中，请稍候", 3000).show();
	}

	// RecGoodsInfo
	public static BigPhotoInfo Parse2BigPhotoInfo(HashMap<String, Object> pHashMap) {
		// Builds the recommended-goods list, shown with large photos, from the
		// app_get_rec_goods_ad reply. The caller's pHashMap is passed unchanged to every request
		// made here. Any exception deletes the cache file and returns null.
		BigPhotoInfo info = null;
		try {
			File f = new File(LApplication.SDCardPath + "/" + "app_get_rec_goods_ad" + ".json");
			HashMap<String, Object> dic = null;
			// Both conditions must hold before the file age is checked. A missing or unreadable
			// cache leaves dic null and falls through to the request below.
			if (f.exists() && CacheUtil.readCache(f) != null) {
				// 10 * 1000 is ten seconds in milliseconds. A cache written 4 s ago gives 4000,
				// which is not above 10000, so dic stays null and the server reply is used
				// directly. A cache written 30 s ago is used, and a second request is still sent
				// in the same call.
				if (System.currentTimeMillis() - f.lastModified() > 10 * 1000) {
					dic = CacheUtil.readCache(f);
					Log.i("test", "存在:" + f.getName() + "," + f.exists());
					Log.i("test", "delete:" + f.getName() + "," + f.exists());
					// The reply of this request is discarded. The data returned by this call comes
					// from the cache read above, so the request matters only for what
					// RequestUtil.getDic does on its own.
					RequestUtil.getDic("app_get_rec_goods_ad", pHashMap);
					Log.i("test", "重新缓存了:" + f.getName() + "," + f.exists());
				}
			}
			if (dic == null) {
				dic = RequestUtil.getDic("app_get_rec_goods_ad", pHashMap);
			}
			// The result object is created only when some reply exists, so no reply gives null
			// after the toast.
			if (dic != null) {
				info = new BigPhotoInfo();

				// Unboxing into a primitive double. An absent code throws NullPointerException and
				// a string code throws ClassCastException; both are caught below and delete the
				// cache.
				double code = (Double) dic.get("code");
				info.setCode(code);
				String msg = (String) dic.get("message");

				if (msg == null || "".equals(msg)) {
					info.setMsg("正常");
				} else {
					info.setMsg(msg);
				}
				// ad_list must be a list of objects, each with id, title, image and link plus
				// goods_id, goods_name and goods_price.
				ArrayList defaultList = (ArrayList) dic.get("ad_list");
				ArrayList<RecGoodsInfo> list = new ArrayList<RecGoodsInfo>();
				for (int i = 0; i < defaultList.size(); i++) {
					StringMap map = (StringMap) defaultList.get(i);
					RecGoodsInfo goods = new RecGoodsInfo();

					// id and goods_id arrive as integer strings. goods_price is kept as the text
					// sent.
					int id = Integer.parseInt((String) map.get("id"));
					String title = (String) map.get("title");
					String img_url = (String) map.get("img_url");
					String link_url = (String) map.get("link_url");
					int goods_id = Integer.parseInt((String) map.get("goods_id"));
					String goods_name = (String) map.get("goods_name");
					String goods_price = (String) map.get("goods_price");

					goods.setId(id);
					goods.setImg_url(img_url);
					goods.setLink_url(link_url);
					goods.setTitle(title);
					goods.setGoods_id(goods_id);
					goods.setGoods_name(goods_name);
					goods.setGoods_price(goods_price);

					// Every item gets the same bundled drawable cake1, decoded again for each
					// item, not an image fetched from img_url. BaseActivity.MY_SELF must be set;
					// otherwise the NullPointerException is caught below and deletes the cache.
					Bitmap bm = BitmapFactory.decodeResource(BaseActivity.MY_SELF.getResources(), R.drawable.cake1);
					goods.setImage(bm);
					list.add(goods);
				}
				info.setRecGoodsInfoList(list);

			} else {
				showToast();
				info = null;
			}
		} catch (Exception e) {
			// Same recovery as the ad parser: the cache file is removed so the next call fetches
			// from the server.
			File f = new File(LApplication.SDCardPath + "/" + "app_get_rec_goods_ad" + ".json");
			if (f.exists()) {
				f.delete();
			}
			info = null;
		}
		return info;
	}

	// Parse2SingleGoodsInfoBase
	public static SingleGoodsInfoBase Parse2SingleGoodsInfoBase(int id) {
		// Builds one product's detail from the app_get_goods_info reply for the given goods id,
		// using the same ten-second cache rule as Parse2BigPhotoInfo. No reply gives null without
		// a toast.
		HashMap<String, Object> pHashMap = new HashMap<String, Object>();
		String goods_id_from = String.valueOf(id);
		pHashMap.put("goods_id", goods_id_from);
		SingleGoodsInfoBase base = new SingleGoodsInfoBase();
		// Each product has its own cache file: id 42 gives app_get_goods_info42.json.
		File f = new File(LApplication.SDCardPath + "/" + "app_get_goods_info" + goods_id_from + ".json");
		try {
			HashMap<String, Object> dic = null;

			if (f.exists() && CacheUtil.readCache(f) != null) {
				// A cache younger than ten seconds is skipped and a fresh request is used. An
				// older one is returned, and a refresh request is sent whose reply is discarded
				// here.
				if (System.currentTimeMillis() - f.lastModified() > 10 * 1000) {
					dic = CacheUtil.readCache(f);
					RequestUtil.getDic("app_get_goods_info", pHashMap);
				}
			}
			if (dic == null) {
				dic = RequestUtil.getDic("app_get_goods_info", pHashMap);
			}
			if (dic != null) {
				double code = (Double) dic.get("code");
				base.setCode(code);

				String msg = (String) dic.get("message");
				if (msg == null || "".equals(msg)) {
					base.setMsg("正常");
				} else {
					base.setMsg(msg);
				}
				// goods_info must be an object. Each of its text fields is read through toString,
				// so an absent key throws NullPointerException.
				StringMap defaultMap = (StringMap) dic.get("goods_info");

				SingleGoodsInfo info = new SingleGoodsInfo();
				// The id comes from the argument, not from the reply.
				int goods_id = id;
				String goods_name = defaultMap.get("goods_name").toString();
				String goods_sn = defaultMap.get("goods_sn").toString();
				String goods_thumb = defaultMap.get("goods_thumb").toString();
				String goods_img = defaultMap.get("goods_img").toString();
				String goods_desc = defaultMap.get("goods_desc").toString();
				String bit_imge = defaultMap.get("original_img").toString();

				ArrayList propertiesMap = (ArrayList) defaultMap.get("properties");

				// properties and specs must both be present lists. A missing one throws
				// NullPointerException inside the helpers, which the catch below handles.
				Property property = getProperty(propertiesMap);
				ArrayList specsMap = (ArrayList) defaultMap.get("specs");
				Spec spec = getSpec(specsMap);

				String measure_unit = defaultMap.get("measure_unit").toString();
				String energy = defaultMap.get("energy").toString();
				String protein = defaultMap.get("protein").toString();
				String total_fat = defaultMap.get("total_fat").toString();
				String carbohydrate = defaultMap.get("carbohydrate").toString();
				// The value stored with setSugars is read from the sodium key.
				String sugars = defaultMap.get("sodium").toString();

				info.setOriginal_img(bit_imge);
				info.setGoods_id(goods_id);
				info.setGoods_name(goods_name);
				info.setGoods_sn(goods_sn);
				info.setGoods_thumb_url(goods_thumb);
				info.setGoods_img_url(goods_img);
				info.setGoods_desc(goods_desc);
				info.setProperties(property);
				info.setSpecs(spec);
				info.setMeasure_unit(measure_unit);
				info.setEnergy(energy);
				info.setProtein(protein);
				info.setTotal_fat(total_fat);
				info.setCarbohydrate(carbohydrate);
				info.setSugars(sugars);

				base.setSingleGoodsInfo(info);
			} else {
				base = null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			if (f.exists()) {
				f.delete();
			}
			return null;
		}

		return base;
	}
	
	/**
	 * Reads a specs list of objects, each with a name and a values list. Each pass overwrites the
	 * spec name and values, so with two entries the returned Spec holds the second one's. An empty
	 * list returns a Spec with nothing set. The detail, cart and accessory parsers use it.
	 */
	private static Spec getSpec(ArrayList specsMap) {
		Spec spec = new Spec();
		int sum_spec = specsMap.size();
		for (int j = 0; j < sum_spec; j++) {
			StringMap defaultMap = (StringMap) specsMap.get(j);
			String spec_name = defaultMap.get("name").toString();
			ArrayList valueList = (ArrayList) defaultMap.get("values");
			ArrayList<SpecValue> values = new ArrayList<SpecValue>();
			for (int i = 0; i < valueList.size(); i++) {
				SpecValue value = new SpecValue();
				StringMap labelDefault = (StringMap) valueList.get(i);
				String label = labelDefault.get("label").toString();
				// The price goes through toString, so a JSON number 12.5 and a string "12.5" both
				// give 12.5.
				double price = Double.parseDouble(labelDefault.get("price").toString());
				String format_price = labelDefault.get("format_price").toString();
				// Unlike the price, the id must be an integer string. A JSON number would print as
				// 3.0, and Integer.parseInt would throw NumberFormatException.
				int id = Integer.parseInt(labelDefault.get("id").toString());
				value.setId(id);
				value.setLabel(label);
				value.setPrice(price);
				value.setFormat_prive(format_price);
				values.add(value);
			}
			spec.setSpec_name(spec_name);
			spec.setSpecValues(values);

		}
		return spec;
	}
	
	/**
	 * Fills one Property from a list of name/value objects by matching each name against eight
	 * fixed labels: warm tips, taste, sweetness, suitable people, unit, storage, festival and
	 * ingredients. A name matching no label is ignored, and a label that never appears leaves its
	 * fields unset. When a label appears twice, the later entry wins. An entry without a name
	 * throws NullPointerException out of this method.
	 */
	private static Property getProperty(ArrayList propertiesMap) {
		Property property = new Property();
		int size = propertiesMap.size();
		for (int i = 0; i < size; i++) {
			// Fresh locals for each entry, so nothing read from one entry carries into the next.
			String warm_name = "", warm_value_default = "";
			String[] warm_value;
			String tast_name = "";
			String tast_value = "";
			String sweet_name = "";
			String sweet_value = "";
			String toWhose_name = "";
			String toWhose_value = "";
			String pon_name = "";
			String pon_value = "";
			String keep_name = "";
			String keep_value = "";
			String forDay_name = "";
			String forDay_value = "";
			String makeBy_name = "";
			String makeBy_value = "";

			StringMap map = (StringMap) propertiesMap.get(i);

			// The equals call decides the match, so the label must equal the whole name text.
			if (map.get("name") == "温馨提示：蛋糕规格及免费配送餐具" || map.get("name").equals("温馨提示：蛋糕规格及免费配送餐具")) {

				warm_name = map.get("name").toString();
				warm_value_default = map.get("value").toString();

				if (map != null) {
					// Separators are tried in order and only the first one found is used.
					// "A;B<br/>C" gives ["A", "B<br/>C"], and "A<br/>B" gives ["A", "B"].
					if (warm_value_default.contains(";")) {
						warm_value = map.get("value").toString().split(";");
					} else if (warm_value_default.contains("<br/>")) {
						warm_value = map.get("value").toString().split("<br/>");
					} else if (warm_value_default.contains("<br />")) {
						warm_value = map.get("value").toString().split("<br />");
					} else {
						// Text with no separator becomes a one-element array, so the warm-tip
						// value is an array in every matching case.
						warm_value = new String[1];
						warm_value[0] = map.get("value").toString();
					}

					property.setWarm_name(warm_name);
					property.setWarm_value(warm_value);
				} else {
					property.setWarm_name("温馨提示：");
					property.setWarm_value(new String[] { "none", "none", "none", "none" });
				}

			}
			if (map.get("name") == "口味" || map.get("name").equals("口味")) {

				if (map != null) {
					tast_name = map.get("name").toString();
					tast_value = map.get("value").toString();

					property.setTast_name(tast_name);
					property.setTast_value(tast_value);
				} else {
					property.setTast_name("口味：");
					property.setTast_value("none");
				}
			}
			if (map.get("name") == "甜度" || map.get("name").equals("甜度")) {

				if (map != null) {
					sweet_name = map.get("name").toString();
					sweet_value = map.get("value").toString();

					property.setSweet_name(sweet_name);
					property.setSweet_value(sweet_value);
				} else {
					property.setSweet_name("甜度：");
					property.setSweet_value("none");
				}
			}
			if (map.get("name") == "适合人群" || map.get("name").equals("适合人群")) {
				if (map != null) {

					toWhose_name = map.get("name").toString();
					toWhose_value = map.get("value").toString();

					property.setToWhose_name(toWhose_name);
					property.setToWhose_value(toWhose_value);
				} else {
					property.setToWhose_name("适合人群：");
					property.setToWhose_value("none");
				}
			}
			if (map.get("name") == "单位" || map.get("name").equals("单位")) {
				if (map != null) {
					pon_name = map.get("name").toString();
					pon_value = map.get("value").toString();

					property.setPon_name(pon_name);
					property.setPon_value(pon_value);
				} else {
					property.setPon_name("单位:");
					property.setPon_value("none");
				}
			}
			if (map.get("name") == "保鲜条件" || map.get("name").equals("保鲜条件")) {
				if (map != null) {
					keep_name = map.get("name").toString();
					keep_value = map.get("value").toString();

					property.setKeep_name(keep_name);
					property.setKeep_value(keep_value);
				} else {
					property.setKeep_name("保存方式：");
					property.setKeep_value("none");
				}
			}
			if (map.get("name") == "适合节日" || map.get("name").equals("适合节日")) {
				if (map != null) {
					forDay_name = map.get("name").toString();
					forDay_value = map.get("value").toString();

					property.setForDay_name(forDay_name);
					property.setForDay_value(forDay_value);
				} else {
					property.setForDay_name("适合节日：");
					property.setForDay_value("none");
				}
			}
			if (map.get("name") == "原材料" || map.get("name").equals("原材料")) {
				if (map != null) {
					makeBy_name = map.get("name").toString();
					makeBy_value = map.get("value").toString();

					property.setMakeBy_name(makeBy_name);
					property.setMakeBy_value(makeBy_value);
				} else {
					property.setMakeBy_name("制造方式：");
					property.setMakeBy_value("none");
				}
			}
		}
		return property;
	}
	
	// Parse2UserSaid
	public static UserSaid Parse2UserSaid(int id, int pageSize, int pageIndex) {
		// Fetches one page of reviews for a product from app_get_goods_comment, with no cache.
		// pageIndex and pageSize are sent as page and size.
		HashMap<String, Object> pHashMap = new HashMap<String, Object>();
		String goods_id_from = String.valueOf(id);
		pHashMap.put("goods_id", goods_id_from);
		pHashMap.put("page", pageIndex);
		pHashMap.put("size", pageSize);
		UserSaid userSaid = new UserSaid();
		ArrayList<SingleSaid> userSaidList = new ArrayList<SingleSaid>();

		// The request is made before the try, so an exception thrown inside getDic reaches the
		// caller.
		HashMap<String, Object> dic = RequestUtil.getDic("app_get_goods_comment", pHashMap);
		try {
			if (dic != null) {
				double code = (Double) dic.get("code");
				userSaid.setCode(code);
				String msg = (String) dic.get("message");

				if (msg == null || "".equals(msg)) {
					userSaid.setMsg("正常");
				} else {
					userSaid.setMsg(msg);
				}
				// comment_list must be a list. An empty one gives an empty review list with code
				// and message set.
				ArrayList list = (ArrayList) dic.get("comment_list");

				for (int i = 0; i < list.size(); i++) {
					SingleSaid said = new SingleSaid();
					StringMap defaultMap = (StringMap) list.get(i);

					// comment_id and the three ranks must be integer strings. A missing field
					// throws NullPointerException, which is caught below and gives null for the
					// whole page.
					int comment_id = Integer.parseInt(defaultMap.get("comment_id").toString());
					String user_name = defaultMap.get("user_name").toString();
					String content = defaultMap.get("content").toString();
					String add_time = defaultMap.get("add_time").toString();
					String user_name_encrypt = defaultMap.get("user_name_encrypt").toString();

					int coment_rank1 = Integer.parseInt(defaultMap.get("comment_rank1").toString());
					int coment_rank2 = Integer.parseInt(defaultMap.get("comment_rank2").toString());
					int coment_rank3 = Integer.parseInt(defaultMap.get("comment_rank3").toString());

					said.setUser_name_encrypt(user_name_encrypt);
					said.setComment_id(comment_id);
					said.setContent(content);
					said.setUser_name(user_name);
					said.setAdd_time(add_time);
					said.setComent_rank1(coment_rank1);
					said.setComent_rank2(coment_rank2);
					said.setComent_rank3(coment_rank3);
					userSaidList.add(said);
				}
				userSaid.setUserSaidList(userSaidList);
			} else {
				return null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}

		return userSaid;
	}

	// Kinds
	public static Kinds Parse2Kinds(boolean checkNetWork) {
		// Builds the category list, preferring the app_get_category cache file. When checkNetWork
		// is true and hasKindsEx is false, a background thread also asks the server, but this call
		// still returns the cached categories. It returns null after a toast when there is no
		// data, and null with the cache deleted on any exception.
		Kinds kinds = new Kinds();
		File f = new File(LApplication.SDCardPath + "/" + "app_get_category" + ".json");
		try {
			HashMap<String, Object> dic = null;
			if (f.exists()) {
				if (CacheUtil.readCache(f) != null) {
					dic = CacheUtil.readCache(f);
					
					if (checkNetWork == true && LApplication.hasKindsEx == false) {
						// The thread's reply is discarded here. The flag is set inside the thread,
						// after its request returns.
						new Thread() {
							@Override
							public void run() {
								super.run();
								RequestUtil.getDic("app_get_category", null);
								LApplication.hasKindsEx = true;
							}
						}.start();
					}
				} else {
					dic = RequestUtil.getDic("app_get_category", null);
				}
			}  else {
				// An existing but unreadable cache file asks the server too (above), and the
				// answer is cached again.
				dic = RequestUtil.getDic("app_get_category", null);
			}
			if (dic != null) {
				double code = (Double) dic.get("code");
				kinds.setCode(code);
				String msg = (String) dic.get("message");

				if (msg == null || "".equals(msg)) {
					kinds.setMessage("正常");
				} else {
					kinds.setMessage(msg);
				}
				ArrayList<SingleCat> catList = new ArrayList<SingleCat>();
				// cat_list must be a list of objects, each with cat_id and cat_name.
				ArrayList list = (ArrayList) dic.get("cat_list");
				for (int i = 0; i < list.size(); i++) {
					SingleCat cat = new SingleCat();
					StringMap defaultMap = (StringMap) list.get(i);
					// cat_id is parsed as a double, so a number or a numeric string both work.
					// Parse2CatList takes the id back as a double.
					double cat_id = Double.parseDouble(defaultMap.get("cat_id").toString());
					String cat_name = defaultMap.get("cat_name").toString();
					cat.setCat_id(cat_id);
					cat.setCat_name(cat_name);
					catList.add(cat);
				}
				kinds.setCat_list(catList);
			} else {
				showToast();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (f.exists()) {
				f.delete();
			}
			return null;
		}

		return kinds;
	}

	// Kinds
	public static Kinds Parse2KindsWithoutCache(boolean checkNetWork) {
		// Parses the same way as Parse2Kinds but always asks the server and never reads or deletes
		// the cache file. Any exception gives null.
		Kinds kinds = new Kinds();
		try {
			HashMap<String, Object> dic = RequestUtil.getDic("app_get_category", null);
			if (dic != null) {
				double code = (Double) dic.get("code");
				kinds.setCode(code);
				String msg = (String) dic.get("message");

				if (msg == null || "".equals(msg)) {
					kinds.setMessage("正常");
				} else {
					kinds.setMessage(msg);
				}
				ArrayList<SingleCat> catList = new ArrayList<SingleCat>();
				ArrayList list = (ArrayList) dic.get("cat_list");
				for (int i = 0; i < list.size(); i++) {
					SingleCat cat = new SingleCat();
					StringMap defaultMap = (StringMap) list.get(i);
					double cat_id = Double.parseDouble(defaultMap.get("cat_id").toString());
					String cat_name = defaultMap.get("cat_name").toString();
					cat.setCat_id(cat_id);
					cat.setCat_name(cat_name);
					catList.add(cat);
				}
				kinds.setCat_list(catList);
			} else {
				showToast();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return kinds;
	}
	
	/**
	 * Parses a reply map the caller has already fetched, with the same rules as the two methods
	 * above. There is no try, so a malformed map throws to the caller. A null map shows the toast
	 * and returns null.
	 */
	public static Kinds getKinds(HashMap<String, Object> dic){
		Kinds kinds = new Kinds();
		if (dic != null) {
			double code = (Double) dic.get("code");
			kinds.setCode(code);
			String msg = (String) dic.get("message");

			if (msg == null || "".equals(msg)) {
				kinds.setMessage("正常");
			} else {
				kinds.setMessage(msg);
			}
			ArrayList<SingleCat> catList = new ArrayList<SingleCat>();
			ArrayList list = (ArrayList) dic.get("cat_list");
			for (int i = 0; i < list.size(); i++) {
				SingleCat cat = new SingleCat();
				StringMap defaultMap = (StringMap) list.get(i);
				double cat_id = Double.parseDouble(defaultMap.get("cat_id").toString());
				String cat_name = defaultMap.get("cat_name").toString();
				cat.setCat_id(cat_id);
				cat.setCat_name(cat_name);
				catList.add(cat);
			}
			kinds.setCat_list(catList);
		} else {
			showToast();
			return null;
		}
		return kinds;
	}

	// CatList
	public static CatList Parse2CatList(double cat_id, boolean checkNetWork) {

		// Builds the goods list of one category. A readable cache is used whatever its age, and
		// when checkNetWork is true every call also starts a background request whose reply is
		// discarded here. Only NullPointerException is caught; it deletes the cache and returns
		// null.
		CatList cat_list = new CatList();
		// Declared final so the anonymous thread below can read it.
		final HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("cat_id", cat_id);
		// cat_id is a double, so the file name carries its decimal form: category 3 gives
		// app_get_goods_list3.0.json.
		File f = new File(LApplication.SDCardPath + "/" + "app_get_goods_list" + cat_id + ".json");
		try {
			HashMap<String, Object> dic = null;
			
			if (f.exists() && CacheUtil.readCache(f) != null) {
				dic = CacheUtil.readCache(f);
				if (checkNetWork == true) {
					new Thread(){
						@Override
						public void run() {
							super.run();
							RequestUtil.getDic("app_get_goods_list", paramHashMap);
						}
					}.start();
				} 
			}   else {
				dic = RequestUtil.getDic("app_get_goods_list", paramHashMap);
			}
			if (dic != null) {
				double code = (Double) dic.get("code");
				cat_list.setCode(code);
				String msg = (String) dic.get("message");
				if (msg == null || "".equals(msg)) {
					cat_list.setMsg("正常");
				} else {
					cat_list.setMsg(msg);
				}
				// goods_list must be a list. Each entry needs all the keys read below plus a
				// nested goods_info object.
				ArrayList list = (ArrayList) dic.get("goods_list");
				ArrayList<Goods> goods_list = new ArrayList<Goods>();
				for (int i = 0; i < list.size(); i++) {
					Goods g = new Goods();
					StringMap defaultMap = (StringMap) list.get(i);
					int goods_id = Integer.parseInt(defaultMap.get("goods_id").toString());
					String goods_name = defaultMap.get("goods_name").toString();
					String goods_sn = defaultMap.get("goods_sn").toString();
					String goods_brief = defaultMap.get("goods_brief").toString();
					String goods_price = defaultMap.get("goods_price").toString();
					String goods_thumb = defaultMap.get("goods_thumb").toString();
					String goods_img = defaultMap.get("goods_img").toString();
					String org_image = defaultMap.get("original_img").toString();
					double is_on_sale = Double.parseDouble(defaultMap.get("is_on_sale").toString());
					// A period is appended to each date and tip text, so an empty field becomes
					// "." rather than an empty string.
					String sale_start_date = defaultMap.get("sale_start_date").toString() + ".";
					String sale_end_date = defaultMap.get("sale_end_date").toString() + ".";
					// When is_on_sale is 0, the stop_sale_tips key must exist. A missing key
					// throws NullPointerException, which clears the cache.
					if (is_on_sale == 0) {
						defaultMap.get("stop_sale_tips").toString();
					}
					String ship_start_date = defaultMap.get("ship_start_date").toString() + ".";
					String ship_end_date = defaultMap.get("ship_end_date").toString() + ".";
					double in_sale_date = Double.parseDouble(defaultMap.get("in_sale_date").toString());
					String stop_ship_tips = defaultMap.get("stop_ship_tips").toString() + ".";
					String in_ship_tips = defaultMap.get("in_ship_tips").toString() + ".";
					// shop_price must be a string. "25.00" gives 25.0 as the price set on the
					// nested goods info, while goods_price stays as text on the Goods.
					String price = (String) defaultMap.get("shop_price");
					Double priceDouble = Double.valueOf(price);
					StringMap goodInfoMap = (StringMap) defaultMap.get("goods_info");
					// The nested goods_info object is parsed with the same fields as the product
					// detail screen.
					SingleGoodsInfo info = getGoosInfo(goods_id, goodInfoMap);
					info.setPrice(priceDouble);
					g.setGoods_id(goods_id);
					g.setGoods_brief(goods_brief);
					g.setGoods_ima(goods_img);
					g.setGoods_name(goods_name);
					g.setGoods_price(goods_price);
					g.setGoods_thumb(goods_thumb);
					g.setGoods_sn(goods_sn);
					g.setIn_sale_date(in_sale_date);
					g.setIs_on_sale(is_on_sale);
					g.setIn_ship_tips(in_ship_tips);
					g.setSale_end_date(sale_end_date);
					g.setStop_ship_tips(stop_ship_tips);
					g.setShip_start_date(ship_start_date);
					g.setShip_end_date(ship_end_date);
					g.setSale_start_date(sale_start_date);
					g.setStop_ship_tips(stop_ship_tips);
					g.setIn_ship_tips(in_ship_tips);
					g.setOrig_img(org_image);
					g.setSingleGoodsInfo(info);
					// Logs each goods name with its nested detail under the tag gooname.
					Log.i("gooname", goods_name + info.toString());
					goods_list.add(g);

				}
				cat_list.setList(goods_list);
			} else {
				return null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			if (f.exists()) {
				f.delete();
			}
			return null;
		}

		return cat_list;
	}

	// ReqInfo
	public static RegInfo Parse2Reg(HashMap<String, Object> params) {
		// Sends the registration parameters as given and keeps the raw code and message. Unlike
		// most parsers, it does not replace an empty message. No reply gives null.
		HashMap<String, Object> dic = RequestUtil.getDic("app_register", params);
		RegInfo info = new RegInfo();
		if (dic != null) {
			double code = (Double) dic.get("code");
			String msg = (String) dic.get("message");
			info.setCode(code);
			info.setMsg(msg);
		} else {
			info = null;
		}
		return info;
	}

	// loginInfo
	public static LoginInfo Parse2Login(HashMap<String, Object> hashMap) {
		// Logs in with the given parameters. The user part is read only on success.
		HashMap<String, Object> dic = RequestUtil.getDic("app_login", hashMap);
		LoginInfo info = new LoginInfo();
		if (dic != null) {
			double code = (Double) dic.get("code");
			String msg = (String) dic.get("message");
			info.setCode(code);
			info.setMsg(msg);

			// Success means code 0, or an empty or absent message. Any other reply gives a result
			// with code and message but no user.
			if (0.0 == code || "".equals(msg) || msg == null) {
				UserInfo userinfo = new UserInfo();
				StringMap map = (StringMap) dic.get("user_info");
				// An empty user_id gives 0; otherwise it must be an integer string.
				if (map.get("user_id").toString() == null || map.get("user_id").toString().equals("")) {
					userinfo.setUser_id(0);
				} else {
					int user_id = Integer.parseInt(map.get("user_id").toString());
					userinfo.setUser_id(user_id);
				}
				// user_name must be present on success; an absent one throws NullPointerException
				// to the caller.
				String user_name = map.get("user_name").toString();
				userinfo.setUser_name(user_name);
				info.setInfo(userinfo);
			}
		} else {
			info = null;
		}
		return info;
	}

	/**
	 * app_get_user_info解析 = 加载本地数据
	 */
	public static UserData loadLocalUserData() {
		// Reads only the app_get_user_info cache file and never asks the server. A missing or
		// unreadable file gives null. There is no try, so a malformed cached reply throws to the
		// caller.
		UserData userData = new UserData();
		File f = new File(LApplication.SDCardPath + "/" + "app_get_user_info" + ".json");
		HashMap<String, Object> dic = null;
		if (f.exists()) {
			if (CacheUtil.readCache(f) != null) {
				dic = CacheUtil.readCache(f);
			}
		}
		if (dic != null) {
			double code = (Double) dic.get("code");
			userData.setCode(code);

			String msg = (String) dic.get("message");
			if (msg == null || "".equals(msg))
				userData.setMsg("正常");
			else
				userData.setMsg(msg);

			// Same success rule as login: code 0 or no message.
			if (0.0 == code || "".equals(msg) || msg == null) {
				StringMap defaultMap = (StringMap) dic.get("user_info");

				UserDataInfo info = new UserDataInfo();

				// user_id, sex and pay_points must be integer strings, and user_money a decimal
				// string; for example "12.50" gives 12.5f.
				int id = Integer.parseInt(defaultMap.get("user_id").toString());
				String user_name = defaultMap.get("user_name").toString();
				String real_name = defaultMap.get("real_name").toString();
				String birthday = defaultMap.get("birthday").toString();
				String email = defaultMap.get("email").toString();
				String mobile_phone = defaultMap.get("mobile_phone").toString();
				int sex = Integer.parseInt(defaultMap.get("sex").toString());
				int pay_point = Integer.parseInt(defaultMap.get("pay_points").toString());
				float user_money = Float.parseFloat(defaultMap.get("user_money").toString());

				info.setUser_id(id);
				info.setUser_name(user_name);
				info.setReal_name(real_name);
				info.setBirthday(birthday);
				info.setEmail(email);
				info.setMobile_phone(mobile_phone);
				info.setSex(sex);
				info.setPay_points(pay_point);
				info.setUser_money(user_money);

				userData.setUserDataInfo(info);
			}
		} else {
			userData = null;
		}
		return userData;
	}
	/**
	 * app_get_user_info解析
	 */
	public static UserData Parse2UserData(Integer user_id, boolean checkNetWork) {
		// Asks the server for the user's data on every call and parses it with the same rules as
		// loadLocalUserData.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("user_id", user_id);
		UserData userData = new UserData();
		HashMap<String, Object> dic = null;
		dic = RequestUtil.getDic("app_get_user_info", hashMap);
		if (dic != null) {
			double code = (Double) dic.get("code");
			userData.setCode(code);

			String msg = (String) dic.get("message");
			if (msg == null || "".equals(msg))
				userData.setMsg("正常");
			else
				userData.setMsg(msg);

			if (0.0 == code || "".equals(msg) || msg == null) {
				StringMap defaultMap = (StringMap) dic.get("user_info");

				UserDataInfo info = new UserDataInfo();

				int id = Integer.parseInt(defaultMap.get("user_id").toString());
				String user_name = defaultMap.get("user_name").toString();
				String real_name = defaultMap.get("real_name").toString();
				String birthday = defaultMap.get("birthday").toString();
				String email = defaultMap.get("email").toString();
				String mobile_phone = defaultMap.get("mobile_phone").toString();
				int sex = Integer.parseInt(defaultMap.get("sex").toString());
				int pay_point = Integer.parseInt(defaultMap.get("pay_points").toString());
				float user_money = Float.parseFloat(defaultMap.get("user_money").toString());

				info.setUser_id(id);
				info.setUser_name(user_name);
				info.setReal_name(real_name);
				info.setBirthday(birthday);
				info.setEmail(email);
				info.setMobile_phone(mobile_phone);
				info.setSex(sex);
				info.setPay_points(pay_point);
				info.setUser_money(user_money);

				userData.setUserDataInfo(info);
			}
		} else {
			userData = null;
		}
		return userData;
	}
	
	/**
	 * Logs the user out. It returns code and raw message, or null when there is no reply.
	 */
	public static LogoutInfo Parse2LogoutInfo(Integer userId) {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("user_id", userId);

		HashMap<String, Object> dic = RequestUtil.getDic("app_logout", hashMap);

		LogoutInfo info = null;
		if (dic != null) {
			info = new LogoutInfo();
			double code = (Double) dic.get("code");
			info.setCode(code);
			String msg = (String) dic.get("message");
			info.setMsg(msg);
		} else {
			info = null;
		}
		return info;
	}

	/**
	 * Posts the edited user fields as given. It returns code and raw message, or null when there
	 * is no reply.
	 */
	public static EditUserMsg Parse2EditUserMsg(HashMap<String, Object> hashMap) {
		EditUserMsg editUserMsg = new EditUserMsg();

		HashMap<String, Object> dic = RequestUtil.getDic("app_post_user_info", hashMap);
		if (dic != null) {
			double code = (Double) dic.get("code");
			editUserMsg.setCode(code);
			String msg = (String) dic.get("message");
			editUserMsg.setMsg(msg);
		} else {
			editUserMsg = null;
		}
		return editUserMsg;
	}

	// addCarMsg
	public static AddCarMsg Parse2AddCarMsg(HashMap<String, Object> hashMap) {
		// Adds one item to the server cart with the caller's parameters. It returns code and raw
		// message, or null.
		AddCarMsg addCarMsg = new AddCarMsg();

		HashMap<String, Object> dic = RequestUtil.getDic("app_add_goods_to_cart", hashMap);

		if (dic != null) {
			double code = (Double) dic.get("code");
			addCarMsg.setCode(code);
			String msg = (String) dic.get("message");
			addCarMsg.setMsg(msg);
		} else {
			addCarMsg = null;
		}
		return addCarMsg;
	}

	// CarListMsg
	public static CarListInfo Parse2CarListInfo(Integer userId) {

		// Fetches the user's cart: a total plus one entry per cart item with its parsed specs. It
		// returns null only when there is no reply. No exception is caught, so a malformed reply
		// throws to the caller.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("user_id", userId);

		HashMap<String, Object> dic = RequestUtil.getDic("app_get_user_cart", hashMap);

		CarListInfo carListInfo = new CarListInfo();
		CartGoods cartGoods = new CartGoods();
		if (dic != null) {
			double code = (Double) dic.get("code");
			carListInfo.setCode(code);

			String msg = (String) dic.get("message");
			if (msg == null || "".equals(msg)) {
				carListInfo.setMsg("正常");
			} else {
				carListInfo.setMsg(msg);
			}

			// The test uses the raw message, before the 正常 substitution. Code 0 passes, and so
			// does a message text equal to 正常. An empty message with a non-zero code leaves the
			// cart unset.
			if ("正常".equals(msg) || 0.0 == code || 0.0 == code) {
				StringMap defaultMap = (StringMap) dic.get("cart_goods");

				Total total = new Total();
				StringMap totalMap = (StringMap) defaultMap.get("total");
				String total_goods_price = totalMap.get("goods_price").toString();
				// goods_price in total is kept as text, while goods_amount must be a number or
				// numeric string.
				double goods_amount = Double.parseDouble(totalMap.get("goods_amount").toString());
				total.setTotal_goods_price(total_goods_price);
				total.setGoods_amount(goods_amount);
				cartGoods.setTotal(total);

				ArrayList<SingleCarMSg> sgs = new ArrayList<SingleCarMSg>();
				// goods_list must be a list. Each entry needs integer strings for rec_id, user_id,
				// goods_id and goods_number.
				ArrayList defaultArr = (ArrayList) defaultMap.get("goods_list");

				for (int i = 0; i < defaultArr.size(); i++) {
					SingleCarMSg scm = new SingleCarMSg();

					StringMap baseMap = (StringMap) defaultArr.get(i);
					int rec_id = Integer.parseInt(baseMap.get("rec_id").toString());
					int user_id = Integer.parseInt(baseMap.get("user_id").toString());
					int goods_id = Integer.parseInt(baseMap.get("goods_id").toString());
					String goods_sn = baseMap.get("goods_sn").toString();
					String goods_name = baseMap.get("goods_name").toString();
					String goods_thumb = baseMap.get("goods_thumb").toString();
					String goods_price = baseMap.get("goods_price").toString();
					int goods_number = Integer.parseInt(baseMap.get("goods_number").toString());
					String goods_attr = baseMap.get("goods_attr").toString();
					String goods_attr_id = baseMap.get("goods_attr_id").toString();
					String subtotal = baseMap.get("subtotal").toString();

					// Every cart item must carry a goods_info object with a specs list, and
					// getSpec keeps only the last spec.
					Object goods_infoString = baseMap.get("goods_info");
					Object spec = ((StringMap) goods_infoString).get("specs");
					ArrayList specsMap = (ArrayList) spec;
					Spec spec1 = getSpec(specsMap);
					scm.setRec_id(rec_id);
					scm.setUser_id(user_id);
					scm.setGoods_id(goods_id);
					// A period is appended to sn, name and price. The thumbnail gets an empty
					// string appended, which leaves it unchanged.
					scm.setGoods_sn(goods_sn + ".");
					scm.setGoods_name(goods_name + ".");
					scm.setGoods_thumb(goods_thumb + "");
					scm.setGoods_price(goods_price + ".");
					scm.setGoods_number(goods_number);
					scm.setGoods_attr(goods_attr);
					scm.setGoods_attr_id(goods_attr_id);
					scm.setSubtotal(subtotal);
					scm.setSpec(spec1);
					Log.i("asd", scm.toString());
					sgs.add(scm);
				}
				cartGoods.setCarMSgs(sgs);
				carListInfo.setCart_goods(cartGoods);
			}
		} else {
			carListInfo = null;
		}
		return carListInfo;
	}

	// deleteinfo
	public static DeleteInfo Parse2DeleteInfo(HashMap<String, Object> hashMap) {
		// Removes the cart items named by the caller's parameters. An empty message becomes 正常.
		HashMap<String, Object> dic = RequestUtil.getDic("app_delete_goods_from_cart", hashMap);

		DeleteInfo info = new DeleteInfo();
		if (dic != null) {
			double code = (Double) dic.get("code");
			info.setCode(code);
			String msg = (String) dic.get("message");
			if (msg == null || "".equals(msg)) {
				info.setMsg("正常");
			} else {
				info.setMsg(msg);
			}
		} else {
			info = null;
		}
		return info;
	}

	/**
	 * Lists the user's saved addresses from app_get_user_consignee_list, using the same
	 * raw-message success test as the cart parser.
	 */
	public static UserAddrMsgBase Parse2UserAddrMsgBase(Integer userId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);

		HashMap<String, Object> dic = RequestUtil.getDic("app_get_user_consignee_list", params);
		UserAddrMsgBase userAddrMsgBase = new UserAddrMsgBase();
		if (dic != null) {
			double code = (Double) dic.get("code");
			userAddrMsgBase.setCode(code);
			String msg = (String) dic.get("message");

			if (msg == null || "".equals(msg)) {
				userAddrMsgBase.setMsg("正常");
			} else {
				userAddrMsgBase.setMsg(msg);
			}
			if ("正常".equals(msg) || 0.0 == code || 0.0 == code) {

				ArrayList<UserAddrMsg> list;
				// consignee must be a list on success; an absent one throws NullPointerException
				// to the caller.
				ArrayList defaultList = (ArrayList) dic.get("consignee");
				list = new ArrayList<UserAddrMsg>();
				// With an empty consignee list, setAddrsList is never called, so callers get the
				// result without the address list being set.
				if (defaultList.size() > 0) {
					for (int i = 0; i < defaultList.size(); i++) {
						StringMap defaultMap = (StringMap) defaultList.get(i);

						UserAddrMsg userAddrMsg = new UserAddrMsg();

						int address_id = Integer.parseInt(defaultMap.get("address_id").toString());
						String consignee = defaultMap.get("consignee").toString();
						String address = defaultMap.get("address").toString();
						String tel = defaultMap.get("tel").toString();
						String mobile = defaultMap.get("mobile").toString();
						String country_name = defaultMap.get("country_name").toString();
						String province_name = defaultMap.get("province_name").toString();
						String city_name = defaultMap.get("city_name").toString();
						String district_name = defaultMap.get("district_name").toString();
						// The four region ids must be integer strings. The matching names are kept
						// as text.
						int country = Integer.parseInt(defaultMap.get("country").toString());
						int province = Integer.parseInt(defaultMap.get("province").toString());
						int city = Integer.parseInt(defaultMap.get("city").toString());
						int district = Integer.parseInt(defaultMap.get("district").toString());

						userAddrMsg.setAddress_id(address_id);
						userAddrMsg.setAddress(address);
						userAddrMsg.setConsignee(consignee);
						userAddrMsg.setMobile(mobile);
						userAddrMsg.setTel(tel);
						userAddrMsg.setProvince_name(province_name);
						userAddrMsg.setCity_name(city_name);
						userAddrMsg.setCountry_name(country_name);
						userAddrMsg.setDistrict_name(district_name);
						userAddrMsg.setCity_id(city);
						userAddrMsg.setContry_id(country);
						userAddrMsg.setProvince_id(province);
						userAddrMsg.setDistrict_id(district);

						list.add(userAddrMsg);

					}
					userAddrMsgBase.setAddrsList(list);
				}
			}
		} else {
			userAddrMsgBase = null;
		}
		return userAddrMsgBase;

	}

	// ContryInfoBase
	public static ContryInfoBase Parse2ContryArr() {

		// Lists countries from app_get_country_list. The country, province, city and district
		// parsers all read region_id and region_name from replies of the same shape and leave the
		// list unset when it is empty.
		ContryInfoBase info = new ContryInfoBase();

		HashMap<String, Object> dic = RequestUtil.getDic("app_get_country_list", null);
		if (dic != null) {
			double code = (Double) dic.get("code");
			info.setCode(code);

			String msg = (String) dic.get("message");
			if (msg == null || "".equals(msg)) {
				info.setMsg("正常");
			} else {
				info.setMsg(msg);
			}
			if ("正常".equals(msg) || 0.0 == code || 0.0 == code) {

				ArrayList<ContryInfo> contryInfos;
				ArrayList defaultList = (ArrayList) dic.get("country_list");
				contryInfos = new ArrayList<ContryInfo>();
				if (defaultList.size() > 0) {
					for (int i = 0; i < defaultList.size(); i++) {
						ContryInfo contryInfo = new ContryInfo();

						StringMap defaultMap = (StringMap) defaultList.get(i);

						int contry_id = Integer.parseInt(defaultMap.get("region_id").toString());
						String contry_name = defaultMap.get("region_name").toString();

						contryInfo.setContry_id(contry_id);
						contryInfo.setContry_name(contry_name);
						contryInfos.add(contryInfo);
					}
					info.setContryInfos(contryInfos);
				}
			}
		} else {
			info = null;
		}

		return info;
	}

	// ProvinceInfoBase
	public static ProvinceInfoBase Parse2ProvinceInfoBase(Integer countryId) {

		// Lists the provinces of one country, sent as country_id.
		ProvinceInfoBase info = new ProvinceInfoBase();

		HashMap<String, Object> pMap = new HashMap<String, Object>();
		pMap.put("country_id", countryId);

		HashMap<String, Object> dic = RequestUtil.getDic("app_get_province_list", pMap);
		if (dic != null) {
			double code = (Double) dic.get("code");
			info.setCode(code);

			String msg = (String) dic.get("message");
			if (msg == null || "".equals(msg)) {
				info.setMsg("正常");
			} else {
				info.setMsg(msg);
			}
			if ("正常".equals(msg) || 0.0 == code || 0.0 == code) {

				ArrayList<ProvinceInfo> provinceInfos;
				ArrayList defaultList = (ArrayList) dic.get("province_list");
				provinceInfos = new ArrayList<ProvinceInfo>();
				if (defaultList.size() > 0) {
					for (int i = 0; i < defaultList.size(); i++) {
						ProvinceInfo provinceInfo = new ProvinceInfo();

						StringMap defaultMap = (StringMap) defaultList.get(i);

						int province_id = Integer.parseInt(defaultMap.get("region_id").toString());
						String province_name = defaultMap.get("region_name").toString();

						provinceInfo.setProvince_id(province_id);
						provinceInfo.setProvince_name(province_name);

						provinceInfos.add(provinceInfo);
					}
					info.setProvinceInfos(provinceInfos);
				}
			}
		} else {

			info = null;
		}

		return info;
	}

	// CityInfoBase
	public static CityInfoBase Parse2CityInfoBase(Integer provinceId) {

		// Lists the cities of one province, sent as province_id.
		CityInfoBase info = new CityInfoBase();

		HashMap<String, Object> pMap = new HashMap<String, Object>();
		pMap.put("province_id", provinceId);

		HashMap<String, Object> dic = RequestUtil.getDic("app_get_city_list", pMap);
		if (dic != null) {
			double code = (Double) dic.get("code");
			info.setCode(code);

			String msg = (String) dic.get("message");
			if (msg == null || "".equals(msg)) {
				info.setMsg("正常");
			} else {
				info.setMsg(msg);
			}
			if ("正常".equals(msg) || 0.0 == code || 0.0 == code) {

				ArrayList<CityInfo> cityInfos;
				ArrayList defaultList = (ArrayList) dic.get("city_list");
				cityInfos = new ArrayList<CityInfo>();
				if (defaultList.size() > 0) {
					for (int i = 0; i < defaultList.size(); i++) {
						CityInfo cityInfo = new CityInfo();

						StringMap defaultMap = (StringMap) defaultList.get(i);

						int city_id = Integer.parseInt(defaultMap.get("region_id").toString());
						String city_name = defaultMap.get("region_name").toString();

						cityInfo.setCity_id(city_id);
						cityInfo.setCity_name(city_name);

						cityInfos.add(cityInfo);
					}
					info.setCityInfos(cityInfos);

				}
			}
		} else {
			info = null;
		}

		return info;
	}

	// DiscrictInfoBase
	public static DistrictInfoBase Parse2DistrictInfoBase(Integer cityId) {

		// Lists the districts of one city, sent as city_id. The count is set together with the
		// list.
		DistrictInfoBase info = new DistrictInfoBase();

		HashMap<String, Object> pMap = new HashMap<String, Object>();
		pMap.put("city_id", cityId);

		HashMap<String, Object> dic = RequestUtil.getDic("app_get_district_list", pMap);
		if (dic != null) {
			double code = (Double) dic.get("code");
			info.setCode(code);

			String msg = (String) dic.get("message");
			if (msg == null || "".equals(msg)) {
				info.setMsg("正常");
			} else {
				info.setMsg(msg);
			}
			if ("正常".equals(msg) || 0.0 == code || 0.0 == code) {

				ArrayList<DistrictInfo> districtInfos;
				ArrayList defaultList = (ArrayList) dic.get("district_list");
				districtInfos = new ArrayList<DistrictInfo>();
				if (defaultList.size() > 0) {
					for (int i = 0; i < defaultList.size(); i++) {
						DistrictInfo districtInfo = new DistrictInfo();

						StringMap defaultMap = (StringMap) defaultList.get(i);

						int district_id = Integer.parseInt(defaultMap.get("region_id").toString());
						String district_name = defaultMap.get("region_name").toString();

						districtInfo.setDistrict_id(district_id);
						districtInfo.setDistrict_name(district_name);

						districtInfos.add(districtInfo);
					}
					// The count equals the list size and, like the list, is set only when the list
					// is non-empty.
					info.setCount(districtInfos.size());
					info.setDistrictInfos(districtInfos);
				}
			}
		} else {
			info = null;
		}

		return info;
	}

	// PayInfoBase
	public static PayInfoBase Parse2PayInfoBase() {

		// Lists payment methods from app_get_payment, with the same raw-message success test as
		// the cart.
		PayInfoBase payInfoBase = new PayInfoBase();

		HashMap<String, Object> dic = RequestUtil.getDic("app_get_payment", null);
		if (dic != null) {
			double code = (Double) dic.get("code");

			payInfoBase.setCode(code);
			String msg = (String) dic.get("message");
			if (msg == null || "".equals(msg)) {
				payInfoBase.setMsg("正常");
			} else {
				payInfoBase.setMsg(msg);
			}

			if ("正常".equals(msg) || 0.0 == code || 0.0 == code) {
				// payment_list must be a list on success.
				ArrayList list = (ArrayList) dic.get("payment_list");
				ArrayList<PayInfo> infoList = new ArrayList<PayInfo>();
				for (int i = 0; i < list.size(); i++) {
					StringMap defaulfMap = (StringMap) list.get(i);
					PayInfo p = new PayInfo();
					// pay_id must be an integer string. Code, name and description must be strings
					// or absent.
					int pay_id = Integer.parseInt(defaulfMap.get("pay_id").toString());
					String pay_code = (String) defaulfMap.get("pay_code");
					String pay_name = (String) defaulfMap.get("pay_name");
					String pay_desc = (String) defaulfMap.get("pay_desc");

					p.setPay_id(pay_id);
					p.setPay_code(pay_code);
					p.setPay_desc(pay_desc);
					p.setPay_name(pay_name);
					infoList.add(p);
				}
				payInfoBase.setList(infoList);
			}
		} else {
			payInfoBase = null;
		}
		return payInfoBase;

	}

	// CommitInfoBase
	public static CommitInfoBase Parse2CommitInfoBase(CommitInfo commitInfo) {

		// Submits an order built from the CommitInfo and reads back the order number, id and
		// payment code, plus, for online payment, the data the chosen channel needs. No exception
		// is caught: a successful reply missing order_sn, pay_code or order_id throws
		// NullPointerException to the caller.
		CommitInfoBase commitInfoBase = new CommitInfoBase();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("consignee", commitInfo.getConsignee());
		hashMap.put("country", commitInfo.getCountry());
		hashMap.put("province", commitInfo.getProvince());
		hashMap.put("city", commitInfo.getCity());
		// District 0 is left out of the request.
		if (commitInfo.getDistrict() != 0) {
			hashMap.put("district", commitInfo.getDistrict());
		}
		hashMap.put("address", commitInfo.getAddress());
		hashMap.put("tel", commitInfo.getTel());
		hashMap.put("mobile", commitInfo.getMobile());
		hashMap.put("best_time", commitInfo.getBest_time());
		hashMap.put("shipping_id", commitInfo.getShipping_id());
		hashMap.put("pay_id", commitInfo.getPay_id());
		hashMap.put("card_message", commitInfo.getCard_message());
		hashMap.put("card_birthday", commitInfo.getCard_birthday());
		hashMap.put("need_album", commitInfo.getNeed_album());
		hashMap.put("need_candle", commitInfo.getNeed_candle());
		hashMap.put("referer", commitInfo.getReferer());
		hashMap.put("integral", commitInfo.getIntegral());
		// Keys for absent values are left out of the request rather than sent empty.
		if (commitInfo.getCard_pwd() != null) {
			hashMap.put("card_pwd", commitInfo.getCard_pwd());
		}
		if (commitInfo.getTag_buiding() != null) {
			hashMap.put("sign_building", commitInfo.getTag_buiding());
		}
		// inv_payee gates all three invoice keys, so inv_content and inv_type are sent only when a
		// payee is given.
		if (commitInfo.getInv_payee() != null) {
			hashMap.put("inv_payee", commitInfo.getInv_payee());
		}
		if (commitInfo.getInv_payee() != null) {
			hashMap.put("inv_content", commitInfo.getInv_content());
		}
		if (commitInfo.getInv_payee() != null) {
			hashMap.put("inv_type", commitInfo.getInv_type());
		}
		if (commitInfo.getPostscript() != null) {
			hashMap.put("postscript", commitInfo.getPostscript());
		}

		HashMap<String, Object> dic = RequestUtil.getDic("app_post_order", hashMap);
		if (dic != null) {
			double code = (Double) dic.get("code");
			commitInfoBase.setCode(code);
			String msg = (String) dic.get("message");
			if (msg == null || "".equals(msg)) {
				commitInfoBase.setMsg("正常");
			} else {
				commitInfoBase.setMsg(msg);
			}

			// Same raw-message success test as the cart parser.
			if ("正常".equals(msg) || 0.0 == code || 0.0 == code) {
				String order_sn = dic.get("order_sn").toString();
				// pay_code goes through toString, so the comparisons below never see null.
				String pay_code = dic.get("pay_code").toString();
				// order_id goes through toString, so a number or a numeric string both work.
				double order_id = Double.parseDouble(dic.get("order_id").toString());
				String request_url;
				// pay_online is read as an object only when it is present and not blank text. An
				// empty string means there is no online payment data.
				if (dic.get("pay_online") != null && !"".equals(dic.get("pay_online").toString().trim())) {
					StringMap defaultMap = (StringMap) dic.get("pay_online");
					// The alipay_wap channel needs only request_url from pay_online.
					if (pay_code == "alipay_wap" || "alipay_wap".equals(pay_code)) {
						request_url = defaultMap.get("request_url").toString();

						commitInfoBase.setRequest_url(request_url);
					}
					// For upmp all six fields must be present, and tn is the only one stored.
					if (pay_code == "upmp" || "upmp".equals(pay_code)) {
						String tn = defaultMap.get("tn").toString();
						String signMethod = defaultMap.get("signMethod").toString();
						String charset = defaultMap.get("charset").toString();
						String respCode = defaultMap.get("respCode").toString();
						String signature = defaultMap.get("signature").toString();
						String version = defaultMap.get("version").toString();
						commitInfoBase.setTn(tn);
					}
					// alixpay needs all eleven fields, and total_fee must parse as a float.
					if (pay_code == "alixpay" || pay_code.equals("alixpay")) {
						String  partner = defaultMap.get("partner").toString();  
						String notify_url = defaultMap.get("notify_url").toString();  
						String seller = defaultMap.get("seller").toString();  
						String out_trade_no = defaultMap.get("out_trade_no").toString();  
						String subject = defaultMap.get("subject").toString();  
						String body = defaultMap.get("body").toString();  
						float total_fee = Float.parseFloat(defaultMap.get("total_fee").toString());  
						String sign_type = defaultMap.get("sign_type").toString();  
						String sign = defaultMap.get("sign").toString();  
						String alipay_public_key = defaultMap.get("alipay_public_key").toString();
						String sign_str = defaultMap.get("sign_str").toString();
						commitInfoBase.setSign_str(sign_str);
						commitInfoBase.setAlipay_public_key(alipay_public_key);
						commitInfoBase.setPartner(partner);
						commitInfoBase.setNotify_url(notify_url);
						commitInfoBase.setSeller(seller);
						commitInfoBase.setOut_trade_no(out_trade_no);
						commitInfoBase.setSubject(subject);
						commitInfoBase.setBody(body);
						commitInfoBase.setTotal_fee(total_fee);
						commitInfoBase.setSign_type(sign_type);
						commitInfoBase.setSign(sign);
					}

				}

				// Set on every successful reply, whether or not pay_online was present.
				commitInfoBase.setOrder_id(order_id);

				commitInfoBase.setOrder_sn(order_sn);

				commitInfoBase.setPay_code(pay_code);

			}

		} else {

			commitInfoBase = null;
		}
		return commitInfoBase;
	}

	// UserOrderBase
	public static UserOrderBase Parse2UserOrderBase(HashMap<String, Object> hashMap) {
		// Fetches one order with its goods. An error reply returns null, the same as no reply. A
		// successful reply needs every order_info field, and pay_online must be present, where
		// empty text skips the payment data. Nothing is caught, so missing fields throw to the
		// caller.
		HashMap<String, Object> dic = RequestUtil.getDic("app_get_user_order_info", hashMap);
		UserOrderBase userOrderBase = new UserOrderBase();
		if (dic != null) {
			double code = (Double) dic.get("code");
			userOrderBase.setCode(code);
			String msg = (String) dic.get("message");
			if (msg == null || "".equals(msg)) {
				userOrderBase.setMsg("正常");
			} else {
				userOrderBase.setMsg(msg);
			}
			if ("正常".equals(msg) || 0.0 == code || 0.0 == code) {

				StringMap orderInfoDefaultMap = (StringMap) dic.get("order_info");
				OrderInfo orderInfo = new OrderInfo();
				// order_id must be an integer string.
				int order_id = Integer.parseInt(orderInfoDefaultMap.get("order_id").toString());
				orderInfo.setOrder_id(order_id);
				// order_sn is parsed as a long, so order numbers beyond int's range fit, up to 19
				// digits; it must contain digits only.
				long order_sn = Long.parseLong(orderInfoDefaultMap.get("order_sn").toString());
				orderInfo.setOrder_sn(order_sn);
				String order_status = orderInfoDefaultMap.get("order_status").toString();
				orderInfo.setOrder_status(order_status);
				String shipping_status = orderInfoDefaultMap.get("shipping_status").toString();
				orderInfo.setShipping_status(shipping_status);
				String pay_status = orderInfoDefaultMap.get("pay_status").toString();
				orderInfo.setPay_status(pay_status);
				String consignee = orderInfoDefaultMap.get("consignee").toString();
				orderInfo.setConsigneel(consignee);
				String countryname = orderInfoDefaultMap.get("countryname").toString();
				orderInfo.setCountryname(countryname);
				String provincename = orderInfoDefaultMap.get("provincename").toString();
				orderInfo.setProvincename(provincename);
				String cityname = orderInfoDefaultMap.get("cityname").toString();
				orderInfo.setCityname(cityname);
				String districtname = orderInfoDefaultMap.get("districtname").toString();
				orderInfo.setDistrictname(districtname);
				String address = orderInfoDefaultMap.get("address").toString();
				orderInfo.setAddress(address);
				String tel = orderInfoDefaultMap.get("tel").toString();
				orderInfo.setTel(tel);
				String mobile = orderInfoDefaultMap.get("mobile").toString();
				orderInfo.setMobile(mobile);
				String best_time = orderInfoDefaultMap.get("best_time").toString();
				orderInfo.setBest_time(best_time);
				String postscript = orderInfoDefaultMap.get("postscript").toString();
				orderInfo.setPostscript(postscript);
				int shipping_id = Integer.parseInt(orderInfoDefaultMap.get("shipping_id").toString());
				orderInfo.setShipping_id(shipping_id);
				String shipping_name = orderInfoDefaultMap.get("shipping_name").toString();
				orderInfo.setShipping_name(shipping_name);
				int pay_id = Integer.parseInt(orderInfoDefaultMap.get("pay_id").toString());
				orderInfo.setPay_id(pay_id);
				String pay_name = orderInfoDefaultMap.get("pay_name").toString();
				orderInfo.setPay_name(pay_name);
				String card_message = orderInfoDefaultMap.get("card_message").toString();
				orderInfo.setCard_message(card_message);
				String card_birthday = orderInfoDefaultMap.get("card_birthday").toString();
				orderInfo.setCard_birthday(card_birthday);
				// Amounts arrive as decimal strings and become floats, while the formated_ fields
				// keep the server's display text.
				float goods_amount = Float.parseFloat(orderInfoDefaultMap.get("goods_amount").toString());
				orderInfo.setGoods_amount(goods_amount);
				float money_paid = Float.parseFloat(orderInfoDefaultMap.get("money_paid").toString());
				orderInfo.setMoney_paid(money_paid);
				float surplus = Float.parseFloat(orderInfoDefaultMap.get("surplus").toString());
				orderInfo.setSurplus(surplus);
				float integral_money = Float.parseFloat(orderInfoDefaultMap.get("integral_money").toString());
				orderInfo.setIntegral_money(integral_money);
				float order_amount = Float.parseFloat(orderInfoDefaultMap.get("order_amount").toString());
				orderInfo.setOrder_amount(order_amount);
				float discount = Float.parseFloat(orderInfoDefaultMap.get("discount").toString());
				orderInfo.setDiscount(discount);
				float ucard_money = Float.parseFloat(orderInfoDefaultMap.get("ucard_money").toString());
				orderInfo.setUcard_money(ucard_money);
				int need_album = Integer.parseInt(orderInfoDefaultMap.get("need_album").toString());
				orderInfo.setNeed_album(need_album);
				int need_candle = Integer.parseInt(orderInfoDefaultMap.get("need_candle").toString());
				orderInfo.setNeed_candle(need_candle);
				String formated_goods_amount = orderInfoDefaultMap.get("formated_goods_amount").toString();
				orderInfo.setFormated_goods_amount(formated_goods_amount);
				String formated_discount = orderInfoDefaultMap.get("formated_discount").toString();
				orderInfo.setFormated_discount(formated_discount);
				String formated_money_paid = orderInfoDefaultMap.get("formated_money_paid").toString();
				orderInfo.setFormated_money_paid(formated_money_paid);
				String formated_integral_money = orderInfoDefaultMap.get("formated_integral_money").toString();
				orderInfo.setFormated_integral_money(formated_integral_money);
				String formated_ucard_money = orderInfoDefaultMap.get("formated_ucard_money").toString();
				orderInfo.setFormated_ucard_money(formated_ucard_money);
				String formated_surplus = orderInfoDefaultMap.get("formated_surplus").toString();
				orderInfo.setFormated_surplus(formated_surplus);
				String formated_order_amount = orderInfoDefaultMap.get("formated_order_amount").toString();
				orderInfo.setFormated_order_amount(formated_order_amount);
				String formated_add_time = orderInfoDefaultMap.get("formated_add_time").toString();
				orderInfo.setFormated_add_time(formated_add_time);
				String pay_desc = orderInfoDefaultMap.get("pay_desc").toString();
				orderInfo.setPay_desc(pay_desc);
				String pay_code = orderInfoDefaultMap.get("pay_code").toString();
				orderInfo.setPay_code(pay_code);
				// pay_online must exist, because toString on a missing key throws
				// NullPointerException before the empty check runs.
				if (!"".equals(orderInfoDefaultMap.get("pay_online").toString()) && orderInfoDefaultMap.get("pay_online").toString() != null) {
					StringMap pay_online = (StringMap) orderInfoDefaultMap.get("pay_online");
					CommitInfoBase info = new CommitInfoBase();

					// Same per-channel reading as Parse2CommitInfoBase, but the result is stored
					// on the order instead of on the submit result.
					if (pay_code == "alipay_wap" || "alipay_wap".equals(pay_code)) {
						String request_url = pay_online.get("request_url").toString();

						info.setRequest_url(request_url);
					}
					if (pay_code == "upmp" || "upmp".equals(pay_code)) {
						String tn = pay_online.get("tn").toString();
						String signMethod = pay_online.get("signMethod").toString();
						String charset = pay_online.get("charset").toString();
						String respCode = pay_online.get("respCode").toString();
						String signature = pay_online.get("signature").toString();
						String version = pay_online.get("version").toString();

						info.setTn(tn);
					}
					if (pay_code == "alixpay" || pay_code.equals("alixpay")) {
						String  partner = pay_online.get("partner").toString();  
						String notify_url = pay_online.get("notify_url").toString();  
						String seller = pay_online.get("seller").toString();  
						String out_trade_no = pay_online.get("out_trade_no").toString();  
						String subject = pay_online.get("subject").toString();  
						String body = pay_online.get("body").toString();  
						float total_fee = Float.parseFloat(pay_online.get("total_fee").toString());  
						String sign_type = pay_online.get("sign_type").toString();  
						String sign = pay_online.get("sign").toString();  
						String alipay_public_key = pay_online.get("alipay_public_key").toString();
						String sign_str = pay_online.get("sign_str").toString();
						
						info.setSign_str(sign_str);
						info.setAlipay_public_key(alipay_public_key);
						info.setSign_type(sign_type);
						info.setPartner(partner);
						info.setNotify_url(notify_url);
						info.setSeller(seller);
						info.setOut_trade_no(out_trade_no);
						info.setSubject(subject);
						info.setBody(body);
						info.setTotal_fee(total_fee);
						info.setSign_type(sign_type);
						info.setSign(sign);
					}
					orderInfo.setReturnPayInfo(info);
				}

				userOrderBase.setOrders(orderInfo);
			} else {
				// an error reply holds no order, so the callers take it as no reply
				return null;
			}

			ArrayList<OrderGoods> orderGoodsList = new ArrayList<OrderGoods>();
			// order_goods must be a list. It is read only after a successful order_info.
			ArrayList orderGoodsDefaultMap = (ArrayList) dic.get("order_goods");

			for (int i = 0; i < orderGoodsDefaultMap.size(); i++) {
				StringMap orderGoodsMap = (StringMap) orderGoodsDefaultMap.get(i);
				// The ids and the quantity must be integer strings. goods_price must be present,
				// although OrderGoods takes no price here.
				int rec_id = Integer.parseInt(orderGoodsMap.get("rec_id").toString());
				int goods_id = Integer.parseInt(orderGoodsMap.get("goods_id").toString());
				String goods_name = orderGoodsMap.get("goods_name").toString();
				String goods_sn = orderGoodsMap.get("goods_sn").toString();
				int goods_number = Integer.parseInt(orderGoodsMap.get("goods_number").toString());
				orderGoodsMap.get("goods_price").toString();
				String goods_attr = orderGoodsMap.get("goods_attr").toString();
				String subtotal = orderGoodsMap.get("subtotal").toString();

				OrderGoods orderGoods = new OrderGoods();

				orderGoods.setRec_id(rec_id);
				orderGoods.setGoods_id(goods_id);
				orderGoods.setGoods_name(goods_name);
				orderGoods.setGoods_sn(goods_sn);
				orderGoods.setGoods_number(goods_number);
				orderGoods.setGoods_attr(goods_attr);
				orderGoods.setSubtotal(subtotal);
				orderGoodsList.add(orderGoods);
			}

			userOrderBase.setOrderGoods(orderGoodsList);
		} else {

			return null;
		}

		return userOrderBase;
	}

	// UserOrderListBase
	public static UserOrderListBase Parse2UserOrderListBase(HashMap<String, Object> hashMap, int index, int pageSize) {

		// Fetches one page of the user's orders, each with its goods, optional reviews and full
		// order detail. The caller's map is changed, because page and size are written into it.
		// With no reply it returns an empty result rather than null.
		UserOrderListBase userOrderListBase = new UserOrderListBase();
		hashMap.put("page", index);
		hashMap.put("size", pageSize);
		HashMap<String, Object> dic = RequestUtil.getDic("app_get_user_order_list", hashMap);
		if (dic != null) {
			double code = (Double) dic.get("code");

			userOrderListBase.setCode(code);
			String msg = (String) dic.get("message");
			if (msg == null || "".equals(msg)) {
				userOrderListBase.setMsg("正常");
			} else {
				userOrderListBase.setMsg(msg);
			}

			// A non-zero code returns the result with only code and message set.
			if (code == 0) {
				String order_countStr = dic.get("order_count").toString();
				// order_count must be an integer string.
				int order_count = Integer.parseInt(order_countStr);
				userOrderListBase.setCount(order_count);
				// order_list must be a list on success.
				ArrayList list = (ArrayList) dic.get("order_list");

				ArrayList<Order> orders = new ArrayList<Order>();
				for (int i = 0; i < list.size(); i++) {
					Order order = new Order();
					StringMap defaultMap = (StringMap) list.get(i);
					int order_id = Integer.parseInt(defaultMap.get("order_id").toString());
					String order_sn = defaultMap.get("order_sn").toString();
					String order_time = defaultMap.get("order_time").toString();
					String order_status = defaultMap.get("order_status").toString();
					String total_fee = defaultMap.get("total_fee").toString();
					// order_finish is parsed as a double, so a number or a numeric string both
					// work.
					double order_finish = Double.parseDouble(defaultMap.get("order_finish").toString());
					order.setOrder_id(order_id);
					order.setOrder_finish(order_finish);
					order.setOrder_sn(order_sn);
					order.setOrder_status(order_status);
					order.setTotal_fee(total_fee);
					order.setOrder_time(order_time);

					// Each order's goods_list must be a list.
					ArrayList goodsDefaultMap = (ArrayList) defaultMap.get("goods_list");

					ArrayList<OrderGood> goods = new ArrayList<OrderGood>();
					for (int j = 0; j < goodsDefaultMap.size(); j++) {

						StringMap sm = (StringMap) goodsDefaultMap.get(j);
						OrderGood good = new OrderGood();
						// rec_id and goods_id must be integer strings.
						int rec_id = Integer.parseInt(sm.get("rec_id").toString());

						int goods_id = Integer.parseInt(sm.get("goods_id").toString());
						String goods_sn = sm.get("goods_sn").toString();
						String goods_name = sm.get("goods_name").toString();

						// strip the currency sign and the "元" suffix before parsing the price
						String goods_priceStr = sm.get("goods_price").toString();
						float goods_price;
						// Example: "￥12.50元" becomes "12.50元" and then "12.50", which parses to
						// 12.5f. substring(1) drops only the first character, so the sign must
						// come first.
						if (goods_priceStr.contains("￥")) {
							goods_priceStr = goods_priceStr.substring(1);
						}
						if (goods_priceStr.contains("元")) {
							goods_priceStr = goods_priceStr.substring(0, goods_priceStr.indexOf("元"));
						}
						goods_price = Float.parseFloat(goods_priceStr);
						
						String goods_attr = sm.get("goods_attr").toString();

						String goods_attr_id = sm.get("goods_attr_id").toString();
						int goods_number = Integer.parseInt(sm.get("goods_number").toString());
						String goods_thumb = sm.get("goods_thumb").toString();

						// comment_id must be an integer string for every item, reviewed or not.
						int comment_id = Integer.parseInt(sm.get("comment_id").toString());

						good.setRec_id(rec_id);
						good.setGoods_name(goods_name);
						good.setGoods_id(goods_id);
						good.setGoods_sn(goods_sn);
						good.setGoods_price(goods_price);
						good.setGoods_attr(goods_attr);
						good.setGoods_attr_id(goods_attr_id);
						good.setGoods_number(goods_number);
						good.setGoods_thumb(goods_thumb);
						good.setComment_id(comment_id);

						// A null or absent comment leaves the item without a review.
						if (sm.get("comment") != null) {
							StringMap commetsDefaultMap = (StringMap) sm.get("comment");
							Comment comments = new Comment();

							if (commetsDefaultMap != null) {
							
								// The nested review's comment_id, add_time and ranks must be
								// integer strings, and add_date keeps display text.
								int comment_id2 = Integer.parseInt(commetsDefaultMap.get("comment_id").toString());
								
								String user_name = commetsDefaultMap.get("user_name").toString();
								String content = commetsDefaultMap.get("content").toString();
								int add_time = Integer.parseInt(commetsDefaultMap.get("add_time").toString());
								int comment_rank1 = Integer.parseInt(commetsDefaultMap.get("comment_rank1").toString());
								int comment_rank2 = Integer.parseInt(commetsDefaultMap.get("comment_rank2").toString());
								int comment_rank3 = Integer.parseInt(commetsDefaultMap.get("comment_rank3").toString());
								String add_date = commetsDefaultMap.get("add_date").toString();
								
								comments.setComment_id(comment_id2);
								comments.setUser_name(user_name);
								comments.setAdd_date(add_date);
								comments.setAdd_time(add_time);
								comments.setComment_rank1(comment_rank1);
								comments.setComment_rank2(comment_rank2);
								comments.setComment_rank3(comment_rank3);
								comments.setContent(content);

							}
							good.setComments(comments);
						}
						goods.add(good);
					}
					// order_detail is read with the same fields and rules as order_info in
					// Parse2UserOrderBase.
					StringMap orderInfoDefaultMap = (StringMap) defaultMap.get("order_detail");
					OrderInfo orderInfo = new OrderInfo();
					int order_id2 = Integer.parseInt(orderInfoDefaultMap.get("order_id").toString());
					orderInfo.setOrder_id(order_id2);
					long order_sn2 = Long.parseLong(orderInfoDefaultMap.get("order_sn").toString());
					orderInfo.setOrder_sn(order_sn2);
					String order_status2 = orderInfoDefaultMap.get("order_status").toString();
					orderInfo.setOrder_status(order_status2);
					String shipping_status = orderInfoDefaultMap.get("shipping_status").toString();
					orderInfo.setShipping_status(shipping_status);
					String pay_status = orderInfoDefaultMap.get("pay_status").toString();
					orderInfo.setPay_status(pay_status);
					String consignee = orderInfoDefaultMap.get("consignee").toString();
					orderInfo.setConsigneel(consignee);
					String countryname = orderInfoDefaultMap.get("countryname").toString();
					orderInfo.setCountryname(countryname);
					String provincename = orderInfoDefaultMap.get("provincename").toString();
					orderInfo.setProvincename(provincename);
					String cityname = orderInfoDefaultMap.get("cityname").toString();
					orderInfo.setCityname(cityname);
					String districtname = orderInfoDefaultMap.get("districtname").toString();
					orderInfo.setDistrictname(districtname);
					String address = orderInfoDefaultMap.get("address").toString();
					orderInfo.setAddress(address);
					String tel = orderInfoDefaultMap.get("tel").toString();
					orderInfo.setTel(tel);
					String mobile = orderInfoDefaultMap.get("mobile").toString();
					orderInfo.setMobile(mobile);
					String best_time = orderInfoDefaultMap.get("best_time").toString();
					orderInfo.setBest_time(best_time);
					String postscript = orderInfoDefaultMap.get("postscript").toString();
					orderInfo.setPostscript(postscript);
					int shipping_id = Integer.parseInt(orderInfoDefaultMap.get("shipping_id").toString());
					orderInfo.setShipping_id(shipping_id);
					String shipping_name = orderInfoDefaultMap.get("shipping_name").toString();
					orderInfo.setShipping_name(shipping_name);
					int pay_id = Integer.parseInt(orderInfoDefaultMap.get("pay_id").toString());
					orderInfo.setPay_id(pay_id);
					String pay_name = orderInfoDefaultMap.get("pay_name").toString();
					orderInfo.setPay_name(pay_name);
					String card_message = orderInfoDefaultMap.get("card_message").toString();
					orderInfo.setCard_message(card_message);
					String card_birthday = orderInfoDefaultMap.get("card_birthday").toString();
					orderInfo.setCard_birthday(card_birthday);
					float goods_amount = Float.parseFloat(orderInfoDefaultMap.get("goods_amount").toString());
					orderInfo.setGoods_amount(goods_amount);
					float money_paid = Float.parseFloat(orderInfoDefaultMap.get("money_paid").toString());
					orderInfo.setMoney_paid(money_paid);
					float surplus = Float.parseFloat(orderInfoDefaultMap.get("surplus").toString());
					orderInfo.setSurplus(surplus);
					float integral_money = Float.parseFloat(orderInfoDefaultMap.get("integral_money").toString());
					orderInfo.setIntegral_money(integral_money);
					float order_amount = Float.parseFloat(orderInfoDefaultMap.get("order_amount").toString());
					orderInfo.setOrder_amount(order_amount);
					float discount = Float.parseFloat(orderInfoDefaultMap.get("discount").toString());
					orderInfo.setDiscount(discount);
					float ucard_money = Float.parseFloat(orderInfoDefaultMap.get("ucard_money").toString());
					orderInfo.setUcard_money(ucard_money);
					int need_album = Integer.parseInt(orderInfoDefaultMap.get("need_album").toString());
					orderInfo.setNeed_album(need_album);
					int need_candle = Integer.parseInt(orderInfoDefaultMap.get("need_candle").toString());
					orderInfo.setNeed_candle(need_candle);
					String formated_goods_amount = orderInfoDefaultMap.get("formated_goods_amount").toString();
					orderInfo.setFormated_goods_amount(formated_goods_amount);
					String formated_discount = orderInfoDefaultMap.get("formated_discount").toString();
					orderInfo.setFormated_discount(formated_discount);
					String formated_money_paid = orderInfoDefaultMap.get("formated_money_paid").toString();
					orderInfo.setFormated_money_paid(formated_money_paid);
					String formated_integral_money = orderInfoDefaultMap.get("formated_integral_money").toString();
					orderInfo.setFormated_integral_money(formated_integral_money);
					String formated_ucard_money = orderInfoDefaultMap.get("formated_ucard_money").toString();
					orderInfo.setFormated_ucard_money(formated_ucard_money);
					String formated_surplus = orderInfoDefaultMap.get("formated_surplus").toString();
					orderInfo.setFormated_surplus(formated_surplus);
					String formated_order_amount = orderInfoDefaultMap.get("formated_order_amount").toString();
                    
					orderInfo.setFormated_order_amount(formated_order_amount);
					String formated_add_time = orderInfoDefaultMap.get("formated_add_time").toString();
					orderInfo.setFormated_add_time(formated_add_time);
					String pay_desc = orderInfoDefaultMap.get("pay_desc").toString();
					orderInfo.setPay_desc(pay_desc);
					String pay_code = orderInfoDefaultMap.get("pay_code").toString();
					orderInfo.setPay_code(pay_code);
					// pay_online must exist; an empty string skips the payment data.
					String nu = orderInfoDefaultMap.get("pay_online").toString();
					if (!"".equals(nu) && nu != null) {
						StringMap pay_online = (StringMap) orderInfoDefaultMap.get("pay_online");

						if (pay_online != null) {
							CommitInfoBase info = new CommitInfoBase();

							// For upmp, tn is stored only when present, and charset must be
							// present.
							if (pay_code == "upmp" || "upmp".equals(pay_code)) {
								if (pay_online.containsKey("tn")) {
									String tn = pay_online.get("tn").toString();
									info.setTn(tn);
								}
								if (pay_online.containsKey("signMethod")) {
									String signMethod = pay_online.get("signMethod").toString();
								}
								pay_online.containsKey("");
								String charset = pay_online.get("charset").toString();
								if (pay_online.containsKey("respCode")) {
									String respCode = pay_online.get("respCode").toString();
								}
								if (pay_online.containsKey("")) {
									String signature = pay_online.get("signature").toString();
								}
								if (pay_online.containsKey("")) {
									String version = pay_online.get("version").toString();
								}

							}
							// Every alixpay field is required, as in Parse2CommitInfoBase.
							if (pay_code == "alixpay" || pay_code.equals("alixpay")) {
								String  partner = pay_online.get("partner").toString();  
								String notify_url = pay_online.get("notify_url").toString();  
								String seller = pay_online.get("seller").toString();  
								String out_trade_no = pay_online.get("out_trade_no").toString();  
								String subject = pay_online.get("subject").toString();  
								String body = pay_online.get("body").toString();  
								float total_fee2 = Float.parseFloat(pay_online.get("total_fee").toString());  
								String sign_type = pay_online.get("sign_type").toString();  
								String sign = pay_online.get("sign").toString();  
								String alipay_public_key = pay_online.get("alipay_public_key").toString();
								String sign_str = pay_online.get("sign_str").toString();
								
								info.setSign_str(sign_str);
								info.setAlipay_public_key(alipay_public_key);
								info.setSign_type(sign_type);
								info.setPartner(partner);
								info.setNotify_url(notify_url);
								info.setSeller(seller);
								info.setOut_trade_no(out_trade_no);
								info.setSubject(subject);
								info.setBody(body);
								info.setTotal_fee(total_fee2);
								info.setSign_type(sign_type);
								info.setSign(sign);
							}

							orderInfo.setReturnPayInfo(info);
						}
					}

					order.setOrderInfo(orderInfo);
					order.setGoods(goods);

					orders.add(order);
				}
				userOrderListBase.setOrders(orders);

			} else
				return userOrderListBase;

		}

		// Also reached when there is no reply, giving a result with nothing set.
		return userOrderListBase;
	}
	
	//TalkAboutBase
	public static TalkAboutBase Parse2TalkAboutBase(HashMap<String, Object> hashMap){
		
		// Posts a message with the caller's parameters. An empty message in the reply becomes a
		// text saying the message was submitted.
		TalkAboutBase talkAboutBase = new TalkAboutBase();
		
		HashMap<String, Object>dic = RequestUtil.getDic("app_post_message", hashMap);
		
		if(dic != null){
			double code = (Double)dic.get("code");
			talkAboutBase.setCode(code);
			String msg = (String)dic.get("message");
			if(msg!=null && !"".equals(msg)){
				talkAboutBase.setMsg(msg);
			}else{
				talkAboutBase.setMsg("已提交留言");
			}
		}else{
			talkAboutBase = null;
		}
		
		return talkAboutBase;
	}
	
	/**
	 * Searches goods by keyword, with no cache. Goods are parsed only when the reply message is
	 * empty; otherwise the message is kept and the list is left unset. Nothing is caught, so a
	 * malformed entry throws to the caller.
	 */
	public static SearchInfoBase Parse2SearchInfoBase(String keywords){
		
		HashMap<String, Object> hashMap = new HashMap<String,Object>();
		
		hashMap.put("keywords", keywords);
		
		HashMap<String, Object> dic = RequestUtil.getDic("app_search_goods", hashMap);
		SearchInfoBase searchInfoBase = new SearchInfoBase();
		if(dic != null){
			double code = (Double) dic.get("code");
			searchInfoBase.setCode(code);
			String msg = (String)dic.get("message");
			if(msg == null || "".equals(msg)){
				searchInfoBase.setMessage("正常");
				// goods_list must be a list when the message is empty.
				ArrayList list = (ArrayList)dic.get("goods_list");
				ArrayList<Goods> goods_list = new ArrayList<Goods>();
				for(int i=0;i<list.size();i++){
					Goods g = new Goods();
					StringMap defaultMap = (StringMap)list.get(i);
					int goods_id = Integer.parseInt(defaultMap.get("goods_id").toString());
					String goods_name = defaultMap.get("goods_name").toString();
					String goods_sn = defaultMap.get("goods_sn").toString();
					String goods_brief = defaultMap.get("goods_brief").toString();
					String goods_price = defaultMap.get("goods_price").toString();
					String goods_thumb = defaultMap.get("goods_thumb").toString();
					String goods_img = defaultMap.get("goods_img").toString();
					String org_image = defaultMap.get("original_img").toString();
					double is_on_sale = Double.parseDouble(defaultMap.get("is_on_sale").toString());
					String sale_start_date = defaultMap.get("sale_start_date").toString()+".";
					String sale_end_date = defaultMap.get("sale_end_date").toString()+".";
					// Same goods field rules as Parse2CatList, except that no shop_price is read
					// or set here.
					if(is_on_sale==0){
						defaultMap.get("stop_sale_tips").toString();
					}
					String ship_start_date = defaultMap.get("ship_start_date").toString()+".";
					String ship_end_date = defaultMap.get("ship_end_date").toString()+".";
					double in_sale_date = Double.parseDouble(defaultMap.get("in_sale_date").toString());
					String stop_ship_tips = defaultMap.get("stop_ship_tips").toString()+".";
					String in_ship_tips = defaultMap.get("in_ship_tips").toString()+".";
					StringMap goodInfoMap = (StringMap) defaultMap.get("goods_info");
					SingleGoodsInfo sinfo = getGoosInfo(goods_id, goodInfoMap);
					g.setSingleGoodsInfo(sinfo);
					g.setGoods_id(goods_id);
					g.setGoods_brief(goods_brief);
					g.setGoods_ima(goods_img);
					g.setGoods_name(goods_name);
					g.setGoods_price(goods_price);
					g.setGoods_thumb(goods_thumb);
					g.setGoods_sn(goods_sn);
					g.setIn_sale_date(in_sale_date);
					g.setIs_on_sale(is_on_sale);
					g.setIn_ship_tips(in_ship_tips);
					g.setSale_end_date(sale_end_date);
					g.setStop_ship_tips(stop_ship_tips);
					g.setShip_start_date(ship_start_date);
					g.setShip_end_date(ship_end_date);
					g.setSale_start_date(sale_start_date);
					g.setStop_ship_tips(stop_ship_tips);
					g.setIn_ship_tips(in_ship_tips);
					g.setOrig_img(org_image);
					goods_list.add(g);
				}
				searchInfoBase.setGoodList(goods_list);
			}else{
				searchInfoBase.setMessage(msg);
			}
		}else{
			searchInfoBase = null;
		}
		
		return searchInfoBase;
		
	} 
	
		//Parse2DateSureInfo
		public static DateSureInfo Parse2DateSureInfo(String selectedDate,String country,String province,String city,String district){
			// Checks a delivery date and returns its time slots, keeping only slots whose end is
			// more than seven hours away. The four region ids are strings and must not be null,
			// because equals is called on each.
			HashMap<String, Object> hashMap = new HashMap<String,Object>();
			hashMap.put("date", selectedDate);
			// If any region id differs from "0", all four are sent, zeros included. If all four
			// are "0", none is sent.
			if(!country.equals("0") || !province.equals("0") || !city.equals("0") || !district.equals("0")){
			hashMap.put("country",country);
			hashMap.put("province", province);
			hashMap.put("city", city);
			hashMap.put("district", district);
			}
			HashMap<String, Object> dic = RequestUtil.getDic("app_check_date", hashMap);
			DateSureInfo dateSureInfo = new DateSureInfo();
			if(dic != null){
				double code = (Double)dic.get("code");
				dateSureInfo.setCode(code);
				String msg = (String)dic.get("message");
				// Slots are parsed only when the message is empty; otherwise only the message is
				// kept.
				if(msg == null || "".equals(msg)){
					dateSureInfo.setMsg("正常");
					// time_list must be a list of objects, each with valid and time.
					ArrayList timelist = (ArrayList)dic.get("time_list");
					ArrayList<TimeInfo> times = new ArrayList<TimeInfo>();
					for(int i=0;i<timelist.size();i++){
						// A slot that fails date parsing is skipped, and the remaining slots are
						// still read.
						try {
							StringMap timeMap = (StringMap)timelist.get(i);
							String values = timeMap.get("valid").toString();
							String time = timeMap.get("time").toString();
			
							 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							 // The end time is the text after the first dash: "10:00-12:00" gives
							 // "12:00". A slot with no dash gives indexOf -1, so the whole text is
							 // used.
							 String timeOfDay = time.substring(time.indexOf("-")+1);
							 timeOfDay=timeOfDay.trim();
							 // selectedDate must be in yyyy-MM-dd form to match the pattern
							 // together with the end time.
							 String dateTime=selectedDate+" "+timeOfDay;
							 Date date = sdf.parse(dateTime);
							 Date nowDate = new Date();
							 long time2=date.getTime()-nowDate.getTime();
							 // Integer division truncates. An end 7 h 59 min away gives 7 and is
							 // dropped; one 8 h away gives 8 and is kept. A slot already past
							 // gives a negative value and is dropped.
							 long hour= time2/1000/3600;
							 // only keep time slots ending more than 7 hours from now
							 boolean b =hour>7?true:false;
							 if(b){
								 TimeInfo t=new TimeInfo();
								 t.setTime(time);
								 t.setValue(values);
								 times.add(t);
							 }
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					dateSureInfo.setTimes(times);
				}else{
					dateSureInfo.setMsg(msg);
				}
			}else{
				dateSureInfo = null;
			}
			return dateSureInfo;
		}	
	
	/**
	 * Checks one date and time slot with the same region-id rule as Parse2DateSureInfo. It returns
	 * code and message, with 正常 when the message is empty.
	 */
	public static TimeCheckInfo Parse2TimeCheckInfo(String date,String time,String country,String province,String city,String district){
		TimeCheckInfo checkInfo = new TimeCheckInfo();
		HashMap<String, Object> hashMap = new HashMap<String,Object>();
		hashMap.put("date", date);
		hashMap.put("time", time);
		if(!country.equals("0") || !province.equals("0") || !city.equals("0") || !district.equals("0")){
		hashMap.put("country", country);
		hashMap.put("province", province);
		hashMap.put("city", city);
		hashMap.put("district", district);
		}
		HashMap<String, Object> dic = RequestUtil.getDic("app_check_time",hashMap);
		
		if(dic != null){
			double code = (Double)dic.get("code");
			checkInfo.setCode(code);
			
			String msg = (String)dic.get("message");
			if(msg != null && !"".equals(msg)){
				checkInfo.setMsg(msg);
			}else{checkInfo.setMsg("正常");}
		}else{
			checkInfo = null;
		}
		return checkInfo;
	}	
	
	/**
	 * Gets the open time slots of one date and joins them into a comma-separated text.
	 */
	public static OneDateInfo Parse2OneDateInfo(String date){
		HashMap<String, Object> hashMap = new HashMap<String,Object>();
	    hashMap.put("date", date);
	    HashMap<String, Object> dic = RequestUtil.getDic("app_get_ship_time",hashMap);
		
	    OneDateInfo dateSureInfo = new OneDateInfo();
	    
	    if(dic != null){
	    	double code = (Double)dic.get("code");
	    	dateSureInfo.setCode(code);
	   
	    	String msg = (String)dic.get("message");
	    	if(msg == null || "".equals(msg)){
	    		dateSureInfo.setMsg("正常");
	    		// time_list must be a list when the message is empty.
	    		ArrayList timelist = (ArrayList)dic.get("time_list");
	    		StringBuilder builder = new StringBuilder();
	    	 for(int i=0;i<timelist.size();i++){
	    		 StringMap ftime = (StringMap)timelist.get(i);
	    		 String time = ftime.get("time").toString();
	    		 String v = ftime.get("valid").toString();
		    	// A valid of 1, which Gson reads as a Double, prints as "1.0" and keeps the slot.
		    	// A valid of 0 prints "0.0" and leaves the slot out.
		    	if(v.equals("1.0") || "1.0"==v){
		    		builder.append(time+",");
		    	  }
	    	}
	    	// Drops the trailing comma: open slots A and B give "A,B", and no open slot gives "".
	    	int lastComma = builder.lastIndexOf(",");
	    	dateSureInfo.setDate(lastComma >= 0 ? builder.substring(0, lastComma) : "");
	    	}else{dateSureInfo.setMsg(msg);}
	    }else{
	    	dateSureInfo = null;
	    }
		return dateSureInfo;
		
	}
	
	//CardPwdInfo
	public static CardPwdInfo Parse2CardPwdInfo(String cardPwd){
		
		// Checks a card password against the current order. On code 0 it keeps the card value and
		// balance, and when the message is empty it also reads the fee totals. Nothing is caught.
		CardPwdInfo cardPwdInfo = new CardPwdInfo();
		
		HashMap<String, Object> hashMap = new HashMap<String,Object>();
		
		hashMap.put("card_pwd", cardPwd);
		
		HashMap<String, Object> dic = RequestUtil.getDic("app_check_ucard", hashMap);
		
		if(dic != null){
			double code = (Double) dic.get("code");
			cardPwdInfo.setCode(code);
			String msg = (String) dic.get("message");
			
			// The two conditions are independent. Code 0 with a message gives values without
			// totals; an empty message with a non-zero code reads totals but not values.
			if (code == 0.0 ) {
				String ucard_value = dic.get("ucard_value").toString();
				String ucard_balance = dic.get("ucard_balance").toString();
			
				cardPwdInfo.setUcard_balance(ucard_balance);
				cardPwdInfo.setUcard_value(ucard_value);
			}
			if(msg != null && !"".equals(msg)){
				cardPwdInfo.setMesssage(msg);
			}else{cardPwdInfo.setMesssage("正常");
				
					// total must be an object holding every field read below.
					StringMap defaultMap = (StringMap)dic.get("total");
					// will_get_integral parses from a number or a numeric string. The formatted
					// fields are kept as display text.
					double will_get_integral = Double.parseDouble(defaultMap.get("will_get_integral").toString());  
					String goods_price_formated = defaultMap.get("goods_price_formated").toString();
					String discount_formated = defaultMap.get("discount_formated").toString();
					String shipping_fee_formated = defaultMap.get("shipping_fee_formated").toString();
					String surplus_formated = defaultMap.get("surplus_formated").toString();
					String ucard_formated = defaultMap.get("ucard_formated").toString();
					String integral_formated = defaultMap.get("integral_formated").toString();
					String amount_formated = defaultMap.get("amount_formated").toString();
					
					TotalCardInfo totalCardInfo = new TotalCardInfo();
					totalCardInfo.setAmount_formated(amount_formated);
					totalCardInfo.setDiscount_formated(discount_formated);
					totalCardInfo.setGoods_price_formated(goods_price_formated);
					totalCardInfo.setIntegral_formated(integral_formated);
					totalCardInfo.setShipping_fee_formated(shipping_fee_formated);
					totalCardInfo.setSurplus_formated(surplus_formated);
					totalCardInfo.setUcard_formated(ucard_formated);
					totalCardInfo.setWill_get_integral(will_get_integral);
					
					cardPwdInfo.setTotal(totalCardInfo);
			}
		}else{
			cardPwdInfo = null;
		}
		return cardPwdInfo;
	}
		
    //UCardInfo
	public static UCardInfo Parse2UCardInfo(Integer points){
		// Redeems the given points and reads back the fee totals, with the same fields and the
		// same empty-message rule as the card check.
		UCardInfo uCardInfo = new UCardInfo();
		HashMap<String, Object> hashMap = new HashMap<String,Object>();
		hashMap.put("points", points);
		
		HashMap<String, Object> dic = RequestUtil.getDic("app_change_integral", hashMap);
		
		if(dic != null){
			double code = (Double) dic.get("code");
			uCardInfo.setCode(code);
			String msg = (String) dic.get("message");
		
			if(msg != null && !"".equals(msg)){
				uCardInfo.setMesssage(msg);
			}else{uCardInfo.setMesssage("正常");
				
					// total must be an object holding every field read below.
					StringMap defaultMap = (StringMap)dic.get("total");
					double will_get_integral = Double.parseDouble(defaultMap.get("will_get_integral").toString());  
					String goods_price_formated = defaultMap.get("goods_price_formated").toString();
					String discount_formated = defaultMap.get("discount_formated").toString();
					String shipping_fee_formated = defaultMap.get("shipping_fee_formated").toString();
					String surplus_formated = defaultMap.get("surplus_formated").toString();
					String ucard_formated = defaultMap.get("ucard_formated").toString();
					String integral_formated = defaultMap.get("integral_formated").toString();
					String amount_formated = defaultMap.get("amount_formated").toString();
					
					TotalCardInfo totalCardInfo = new TotalCardInfo();
					totalCardInfo.setAmount_formated(amount_formated);
					totalCardInfo.setDiscount_formated(discount_formated);
					totalCardInfo.setGoods_price_formated(goods_price_formated);
					totalCardInfo.setIntegral_formated(integral_formated);
					totalCardInfo.setShipping_fee_formated(shipping_fee_formated);
					totalCardInfo.setSurplus_formated(surplus_formated);
					totalCardInfo.setUcard_formated(ucard_formated);
					totalCardInfo.setWill_get_integral(will_get_integral);
					
					uCardInfo.setTotal(totalCardInfo);
			}
		}else{
			uCardInfo = null;
		}
		return uCardInfo;
	}
	//InvoiceInfo
	public static InvoiceInfo Parse2InvoiceInfo(){
		// Reads the invoice types and invoice contents on offer as two string lists, only when the
		// message is empty.
		InvoiceInfo invoiceInfo = new InvoiceInfo();
		HashMap<String, Object> dic  = RequestUtil.getDic("app_get_invoice_settings", null);
		if(dic != null){
			double code = (Double)dic.get("code");
			invoiceInfo.setCode(code);
			String msg  = (String)dic.get("message");
			if(msg == null || "".equals(msg)){
				invoiceInfo.setMsg("正常");
				ArrayList<String> inv_type_list = new ArrayList<String>();
				ArrayList typeMap =(ArrayList) dic.get("inv_type_list");
				for(int i=0;i<typeMap.size();i++){
					// Each list element must be a JSON string, or the cast throws
					// ClassCastException to the caller.
					String tye = (String) typeMap.get(i);
					inv_type_list.add(tye);
				}
				ArrayList<String> inv_content_list = new ArrayList<String>();
				ArrayList contentMap =(ArrayList) dic.get("inv_content_list");
				for(int i=0;i<contentMap.size();i++){
					String tye = (String) contentMap.get(i);
					inv_content_list.add(tye);
				}
				invoiceInfo.setInv_content_list(inv_content_list);
				invoiceInfo.setInv_type_list(inv_type_list);
			}else{invoiceInfo.setMsg(msg);}
		}else{invoiceInfo=null;}
		
		return invoiceInfo;
	}
	//CommetInfo
	public static CommetInfo Parse2CommetInfo(CommitUserSaidInfo commitUserSaidInfo){
		// Posts a review for one order item. The three ranks are sent as rank1, rank2 and rank3.
		CommetInfo commetInfo = new CommetInfo();
		HashMap<String, Object> hashMap = new HashMap<String,Object>();
		hashMap.put("user_id", commitUserSaidInfo.getUser_id());
		hashMap.put("goods_id", commitUserSaidInfo.getGoods_id());
		hashMap.put("rec_id", commitUserSaidInfo.getRec_id());
		hashMap.put("anonymous", commitUserSaidInfo.getAnonymous());
		hashMap.put("content", commitUserSaidInfo.getContent());
		hashMap.put("rank1", commitUserSaidInfo.getComment_rank1());
		hashMap.put("rank2", commitUserSaidInfo.getComment_rank2());
		hashMap.put("rank3", commitUserSaidInfo.getComment_rank3());
		
		HashMap<String, Object> dic = RequestUtil.getDic("app_post_goods_comment", hashMap);
		
		if(dic != null){
			double code = (Double)dic.get("code");
			commetInfo.setCode(code);
			String msg = (String)dic.get("message");
			if(msg != null && !"".equals(msg)){
				commetInfo.setMsg(msg);
			}else{commetInfo.setMsg("正常");}
		}else{commetInfo = null;}
		
		return commetInfo;
	}
	//HotsGoodsInfoBase
	public static HotsGoodsInfoBase Parse2HotsGoodsInfoBase(boolean checkNetWork){
		// Builds the hot-goods list. While hasHotGoodsEx is false, each call asks the server and
		// sets the flag when a reply arrives; after that, calls use the cache file when it is
		// readable. Only NullPointerException is caught: it deletes the cache, shows a reloading
		// toast if a file was removed, and returns null.
		HotsGoodsInfoBase cat_list =null;
		try {
			 cat_list = new HotsGoodsInfoBase();
				File f = new File(LApplication.SDCardPath + "/" + "app_get_hot_goods" + ".json");
				HashMap<String, Object> dic = null;
				// The cache is used only once hasHotGoodsEx is true and the file reads as
				// non-null.
				if(LApplication.hasHotGoodsEx == true && ((LApplication.hasHotGoodsEx == true && f.exists() && CacheUtil.readCache(f)!=null))){
					dic = CacheUtil.readCache(f);
					// dic is null here only when the second read of the file fails. The server is
					// then asked if checkNetWork is true.
					if (dic == null && checkNetWork == true) {
					    dic = null;
						dic = RequestUtil.getDic("app_get_hot_goods", null);
						if(dic != null){
							LApplication.hasHotGoodsEx = true;
						}
					}
				}else{
					// The flag is set only when a reply arrives, so after a failed request the
					// next call goes to the server too.
					dic = RequestUtil.getDic("app_get_hot_goods", null);
					if (dic != null) {
						LApplication.hasHotGoodsEx = true;
					}
				}
				if(dic != null){
					double code = (Double)dic.get("code");
					cat_list.setCode(code);
					String msg = (String)dic.get("message");
					if(msg != null && !"".equals(msg)){
						cat_list.setMsg(msg);
					}else{cat_list.setMsg("正常");}
					// goods_list must be a list, read with the same field rules as
					// Parse2SearchInfoBase.
					ArrayList list = (ArrayList)dic.get("goods_list");
					ArrayList<Goods> goods_list = new ArrayList<Goods>();
					for(int i=0;i<list.size();i++){
						Goods g = new Goods();
						StringMap defaultMap = (StringMap)list.get(i);
						int goods_id = Integer.parseInt(defaultMap.get("goods_id").toString());
						String goods_name = defaultMap.get("goods_name").toString();
						String goods_sn = defaultMap.get("goods_sn").toString();
						String goods_brief = defaultMap.get("goods_brief").toString();
						String goods_price = defaultMap.get("goods_price").toString();
						String goods_thumb = defaultMap.get("goods_thumb").toString();
						String goods_img = defaultMap.get("goods_img").toString();
						String org_image = defaultMap.get("original_img").toString();
						double is_on_sale = Double.parseDouble(defaultMap.get("is_on_sale").toString());
						String sale_start_date = defaultMap.get("sale_start_date").toString()+".";
						String sale_end_date = defaultMap.get("sale_end_date").toString()+".";
						if(is_on_sale==0){
							defaultMap.get("stop_sale_tips").toString();
						}
						String ship_start_date = defaultMap.get("ship_start_date").toString()+".";
						String ship_end_date = defaultMap.get("ship_end_date").toString()+".";
						double in_sale_date = Double.parseDouble(defaultMap.get("in_sale_date").toString());
						String stop_ship_tips = defaultMap.get("stop_ship_tips").toString()+".";
						String in_ship_tips = defaultMap.get("in_ship_tips").toString()+".";
						StringMap goodInfoMap = (StringMap) defaultMap.get("goods_info");
						SingleGoodsInfo info = getGoosInfo(goods_id, goodInfoMap);
						g.setGoods_id(goods_id);
						g.setGoods_brief(goods_brief);
						g.setGoods_ima(goods_img);
						g.setGoods_name(goods_name);
						g.setGoods_price(goods_price);
						g.setGoods_thumb(goods_thumb);
						g.setGoods_sn(goods_sn);
						g.setIn_sale_date(in_sale_date);
						g.setIs_on_sale(is_on_sale);
						g.setIn_ship_tips(in_ship_tips);
						g.setSale_end_date(sale_end_date);
						g.setStop_ship_tips(stop_ship_tips);
						g.setShip_start_date(ship_start_date);
						g.setShip_end_date(ship_end_date);
						g.setSale_start_date(sale_start_date);
						g.setStop_ship_tips(stop_ship_tips);
						g.setIn_ship_tips(in_ship_tips);
						g.setOrig_img(org_image);
						g.setSingleGoodsInfo(info);
						goods_list.add(g);
					}
					cat_list.setList(goods_list);
				}else{cat_list = null;}
		} catch (NullPointerException e) {
			File f = new File(LApplication.SDCardPath + "/" + "app_get_hot_goods" + ".json");
			if(f.exists()){
				f.delete();
				// The toast appears only when a cache file was actually deleted.
				Toast.makeText(BaseActivity.MY_SELF, "重新获取数据中", 3000).show();
			}
			cat_list = null;
		}
		
		return cat_list;
	}
	
	//HotsGoodsInfoBase
	public static HotsGoodsInfoBase Parse2ReadCacheHotsGoodsInfoBase(boolean checkNetWork){
		// Builds the hot-goods list from the cache file alone and never asks the server. A missing
		// or unreadable file gives null. The field rules and the handling of NullPointerException
		// match Parse2HotsGoodsInfoBase.
		HotsGoodsInfoBase cat_list =null;
		try {
			 cat_list = new HotsGoodsInfoBase();
				File f = new File(LApplication.SDCardPath + "/" + "app_get_hot_goods" + ".json");
				HashMap<String, Object> dic = null;
				if (f.exists()) {
					dic = CacheUtil.readCache(f);
				}
				if(dic != null){
					double code = (Double)dic.get("code");
					cat_list.setCode(code);
					String msg = (String)dic.get("message");
					if(msg != null && !"".equals(msg)){
						cat_list.setMsg(msg);
					}else{cat_list.setMsg("正常");}
					ArrayList list = (ArrayList)dic.get("goods_list");
					ArrayList<Goods> goods_list = new ArrayList<Goods>();
					for(int i=0;i<list.size();i++){
						Goods g = new Goods();
						StringMap defaultMap = (StringMap)list.get(i);
						int goods_id = Integer.parseInt(defaultMap.get("goods_id").toString());
						String goods_name = defaultMap.get("goods_name").toString();
						String goods_sn = defaultMap.get("goods_sn").toString();
						String goods_brief = defaultMap.get("goods_brief").toString();
						String goods_price = defaultMap.get("goods_price").toString();
						String goods_thumb = defaultMap.get("goods_thumb").toString();
						String goods_img = defaultMap.get("goods_img").toString();
						String org_image = defaultMap.get("original_img").toString();
						double is_on_sale = Double.parseDouble(defaultMap.get("is_on_sale").toString());
						String sale_start_date = defaultMap.get("sale_start_date").toString()+".";
						String sale_end_date = defaultMap.get("sale_end_date").toString()+".";
						if(is_on_sale==0){
							defaultMap.get("stop_sale_tips").toString();
						}
						String ship_start_date = defaultMap.get("ship_start_date").toString()+".";
						String ship_end_date = defaultMap.get("ship_end_date").toString()+".";
						double in_sale_date = Double.parseDouble(defaultMap.get("in_sale_date").toString());
						String stop_ship_tips = defaultMap.get("stop_ship_tips").toString()+".";
						String in_ship_tips = defaultMap.get("in_ship_tips").toString()+".";
						StringMap goodInfoMap = (StringMap) defaultMap.get("goods_info");
						SingleGoodsInfo info = getGoosInfo(goods_id, goodInfoMap);
						g.setGoods_id(goods_id);
						g.setGoods_brief(goods_brief);
						g.setGoods_ima(goods_img);
						g.setGoods_name(goods_name);
						g.setGoods_price(goods_price);
						g.setGoods_thumb(goods_thumb);
						g.setGoods_sn(goods_sn);
						g.setIn_sale_date(in_sale_date);
						g.setIs_on_sale(is_on_sale);
						g.setIn_ship_tips(in_ship_tips);
						g.setSale_end_date(sale_end_date);
						g.setStop_ship_tips(stop_ship_tips);
						g.setShip_start_date(ship_start_date);
						g.setShip_end_date(ship_end_date);
						g.setSale_start_date(sale_start_date);
						g.setStop_ship_tips(stop_ship_tips);
						g.setIn_ship_tips(in_ship_tips);
						g.setOrig_img(org_image);
						g.setSingleGoodsInfo(info);
						goods_list.add(g);
					}
					cat_list.setList(goods_list);
				}else{cat_list = null;}
		} catch (NullPointerException e) {
			File f = new File(LApplication.SDCardPath + "/" + "app_get_hot_goods" + ".json");
			if(f.exists()){
				f.delete();
				Toast.makeText(BaseActivity.MY_SELF, "重新获取数据中", 3000).show();
			}
			cat_list = null;
		}
		
		return cat_list;
	}
	
	/**
	 * Parses an embedded goods_info object with the same fields as Parse2SingleGoodsInfoBase and
	 * takes the id from the argument. There is no try, so a missing field throws
	 * NullPointerException to the caller, and the value stored as sugars again comes from the
	 * sodium key.
	 */
	private static SingleGoodsInfo getGoosInfo(int id, StringMap goodInfoMap) {
		SingleGoodsInfo info = new SingleGoodsInfo();
		int goods_id = id;
		String goods_name = goodInfoMap.get("goods_name").toString();
		String goods_sn = goodInfoMap.get("goods_sn").toString();
		String goods_thumb = goodInfoMap.get("goods_thumb").toString();
		String goods_img = goodInfoMap.get("goods_img").toString();
		String goods_desc = goodInfoMap.get("goods_desc").toString();
		String bit_imge = goodInfoMap.get("original_img").toString();
		ArrayList propertiesMap = (ArrayList) goodInfoMap.get("properties");
		Property property = getProperty(propertiesMap);
		ArrayList specsMap = (ArrayList) goodInfoMap.get("specs");
		Spec spec = getSpec(specsMap);
		String measure_unit = goodInfoMap.get("measure_unit").toString();
		String energy = goodInfoMap.get("energy").toString();
		String protein = goodInfoMap.get("protein").toString();
		String total_fat = goodInfoMap.get("total_fat").toString();
		String carbohydrate = goodInfoMap.get("carbohydrate").toString();
		String sugars = goodInfoMap.get("sodium").toString();
		info.setOriginal_img(bit_imge);
		info.setGoods_id(goods_id);
		info.setGoods_name(goods_name);
		info.setGoods_sn(goods_sn);
		info.setGoods_thumb_url(goods_thumb);
		info.setGoods_img_url(goods_img);
		info.setGoods_desc(goods_desc);
		info.setProperties(property);
		info.setSpecs(spec);
		info.setMeasure_unit(measure_unit);
		info.setEnergy(energy);
		info.setProtein(protein);
		info.setTotal_fat(total_fat);
		info.setCarbohydrate(carbohydrate);
		info.setSugars(sugars);
		return info;
	}
		//CommitinfoCount
	public static CommentCountInfo Parse2CommentCountInfo(Integer goodsId){
		// Gets a product's review count. The count is read only when the message is empty.
		CommentCountInfo commentCountInfo = new CommentCountInfo();
		HashMap<String, Object> hashMap= new HashMap<String,Object>();
		
		hashMap.put("goods_id", goodsId);
		HashMap<String, Object> dic = RequestUtil.getDic("app_get_goods_comment_count", hashMap);
	
		if(dic != null){
			double code = (Double)dic.get("code");
			commentCountInfo.setCode(code);
			String msg = (String)dic.get("message");
			if(msg != null && !"".equals(msg)){
				commentCountInfo.setMesssage(msg);
			}else{commentCountInfo.setMesssage("正常");
			// count goes through toString, so it must print as an integer, for example "7"; a Gson
			// Double would print 7.0 and fail to parse.
			int count = Integer.parseInt(dic.get("count").toString());
			commentCountInfo.setCount(count);
			}
		}else{
			commentCountInfo = null;
		}
		return commentCountInfo;
		
	}
	//YanZhengBase
	public static YanZhengBase Parse2YanZhengBase(String capcha){
		// Sends a captcha text to the server for checking and returns code and message.
		HashMap<String, Object> hashMap = new HashMap<String,Object>();
		hashMap.put("captcha", capcha);
		HashMap<String, Object> dic = RequestUtil.getDic("app_check_captcha", hashMap);
		
		YanZhengBase base = new YanZhengBase();
		if(dic != null){
			double code = (Double) dic.get("code");
			base.setCode(code);
			String msg = (String) dic.get("message");
		
			if(msg != null && !"".equals(msg)){
				base.setMsg(msg);
			}else{base.setMsg("正常");}
		}else{
			base = null;
		}
		return base;
	}
	
	//PhoneCheckInfo
	public static PhoneCheckInfo Parse2PhoneCheckInfo(HashMap<String, Object> hashMap){
		// Requests a captcha by text message using the caller's parameters.
		HashMap<String, Object> dic = RequestUtil.getDic("app_get_mobile_captcha", hashMap);
		
		PhoneCheckInfo base = new PhoneCheckInfo();
		if(dic != null){
			double code = (Double) dic.get("code");
			base.setCode(code);
			String msg = (String) dic.get("message");
		
			if(msg != null && !"".equals(msg)){
				base.setMsg(msg);
			}else{base.setMsg("正常");}
		}else{
			base = null;
		}
		return base;
	}
	
	//SetPwdInfo
	public static SetPwdInfo Parse2SetPwdInfo(HashMap<String, Object> hashMap){
		// Resets the password using the caller's parameters, and returns code and message.
		HashMap<String, Object> dic = RequestUtil.getDic("app_reset_password_by_mobile", hashMap);
		
		SetPwdInfo base = new SetPwdInfo();
		if(dic != null){
			double code = (Double) dic.get("code");
			base.setCode(code);
			String msg = (String) dic.get("message");
		
			if(msg != null && !"".equals(msg)){
				base.setMsg(msg);
			}else{base.setMsg("正常");}
		}else{
			base = null;
		}
		return base;
	}
	
	//YanzhenMa
    public static YanzhenMa Parse2YanzhenMa(){
		
		// Fetches a new captcha. Its text is read only when the message is empty.
		HashMap<String, Object> dic = RequestUtil.getDic("app_get_captcha", null);
		
		YanzhenMa base = new YanzhenMa();
		if(dic != null){
			double code = (Double) dic.get("code");
			base.setCode(code);
			String msg = (String) dic.get("message");
		
			if(msg != null && !"".equals(msg)){
				base.setMesssage(msg);
			}else{base.setMesssage("正常");
			
			// captcha must be present on that path; an absent one throws NullPointerException to
			// the caller.
			String captcha=dic.get("captcha").toString();
			
			base.setCaptcha(captcha);
			}
		}else{
			base =null;
		}
    	return base;
    } 
    
    /**
     * Gets the current order's fee totals, like Parse2UCardInfo, plus the numeric amount.
     */
    public static UCardInfo Parse2OrderFee(){
    	UCardInfo uCardInfo = new UCardInfo();
		HashMap<String, Object> dic = RequestUtil.getDic("app_get_order_fee", null);
		if(dic != null){
			double code = (Double) dic.get("code");
			uCardInfo.setCode(code);
			String msg = (String) dic.get("message");
			if(msg != null && !"".equals(msg)){
				uCardInfo.setMesssage(msg);
			}else{uCardInfo.setMesssage("正常");
				
					StringMap defaultMap = (StringMap)dic.get("total");
					double will_get_integral = Double.parseDouble(defaultMap.get("will_get_integral").toString());  
					String goods_price_formated = defaultMap.get("goods_price_formated").toString();
					String discount_formated = defaultMap.get("discount_formated").toString();
					String shipping_fee_formated = defaultMap.get("shipping_fee_formated").toString();
					String surplus_formated = defaultMap.get("surplus_formated").toString();
					String ucard_formated = defaultMap.get("ucard_formated").toString();
					String integral_formated = defaultMap.get("integral_formated").toString();
					String amount_formated = defaultMap.get("amount_formated").toString();
					// amount goes through toString, so "88.00" or 88 both give 88.0.
					String am =defaultMap.get("amount").toString();
					double amount = Double.parseDouble(am);
					
					TotalCardInfo totalCardInfo = new TotalCardInfo();
					totalCardInfo.setAmount(amount);
					totalCardInfo.setAmount_formated(amount_formated);
					totalCardInfo.setDiscount_formated(discount_formated);
					totalCardInfo.setGoods_price_formated(goods_price_formated);
					totalCardInfo.setIntegral_formated(integral_formated);
					totalCardInfo.setShipping_fee_formated(shipping_fee_formated);
					totalCardInfo.setSurplus_formated(surplus_formated);
					totalCardInfo.setUcard_formated(ucard_formated);
					totalCardInfo.setWill_get_integral(will_get_integral);
					
					uCardInfo.setTotal(totalCardInfo);
			}
		}else{
			uCardInfo = null;
		}

    	return uCardInfo;
    }

	/**
	 * Updates the cart. An empty message becomes a text saying the cart contents were changed.
	 */
	public static UpdateCarInfo Parse2UpdateCarInfo(HashMap<String, Object> hashMap) {
		UpdateCarInfo info = new UpdateCarInfo();
		HashMap<String, Object> dic = RequestUtil.getDic("app_update_cart", hashMap);
		if(dic != null){
			double code = (Double)dic.get("code");
			info.setCode(code);
			String msg = (String)dic.get("message");
			
		if(msg!=null && !"".equals(msg)){
			info.setMsg(msg);
		}else{
			info.setMsg("成功修改购物车内容");
		}
		}else{
			info = null;
		}
		return info;
	}
	
	/**
	 * Sends the given list of goods to the cart in one request.
	 */
	public static CommitCarInfoMsg Parse2CommitCarInfoMsg(ListToNetCarInfo listToNetCarInfo){
		CommitCarInfoMsg carInfoMsg = new CommitCarInfoMsg();
		HashMap<String, Object> pHashMap = new HashMap<String,Object>();
		pHashMap.put("user_id", listToNetCarInfo.getUser_id());
		pHashMap.put("goods_list", listToNetCarInfo.getList());
		HashMap<String, Object> dic = RequestUtil.getDic("app_batch_add_goods_to_cart", pHashMap);
		if(dic != null){
			// code is parsed from its text, so a number or a numeric string both work. message
			// must be present, because toString on a missing key throws to the caller.
			double code = Double.parseDouble(dic.get("code").toString());
			String msg = dic.get("message").toString();
			carInfoMsg.setCode(code);
			carInfoMsg.setMsg(msg);
			// tips is optional and is set only when the reply has the key.
			if(dic.containsKey("tips")){
			carInfoMsg.setTips(dic.get("tips").toString());
			}
		}else{
			carInfoMsg = null;
		}
		return carInfoMsg;
	}
	
	//获得附件数据
	public static ArrayList<CarCommitEntity> Parse2SingleCarCommitEntity(){
		// Lists the accessories that can be added to an order, each wrapped as a CarCommitEntity.
		// Returns null when there is no reply.
		HashMap<String, Object> dic = RequestUtil.getDic("app_get_accessory_list",null);
		ArrayList<CarCommitEntity> carCommitEntities = new ArrayList<CarCommitEntity>();
		
		if(dic!=null){
			// accessory_list must be a list of objects.
			ArrayList<StringMap<String>> resString = (ArrayList<StringMap<String>>) dic.get("accessory_list");
           for(int i =0;i<resString.size();i++){
        	 StringMap<String> singleMap = resString.get(i);
        	 SingleGoodsInfo singleGoodsInfo = new SingleGoodsInfo();
        	 // goods_id must be a JSON number, read as Double, while price must be a numeric
        	 // string.
        	 Object id =  singleMap.get("goods_id");
        	 Double doubleId = (Double) id;
        	 String price =  singleMap.get("price");
        	 singleGoodsInfo.setGoods_id(doubleId.intValue());
        	 singleGoodsInfo.setGoods_name(singleMap.get("goods_name"));
        	 singleGoodsInfo.setPrice(Double.parseDouble(price));
        	 singleGoodsInfo.setGoods_thumb_url(singleMap.get("goods_thumb"));
        	 singleGoodsInfo.setFormatPrice(singleMap.get("price_formated"));
        	   Spec spec = new Spec();
        	   Object defaultMap = singleMap.get("goods_info");
        	   StringMap<String> goodsInfoMap =(StringMap<String>) defaultMap;
        	   // A missing goods_info gives a Spec with an empty value list and no properties, so
        	   // callers can still iterate the spec values.
        	   if(defaultMap!=null){
        		   Object object = goodsInfoMap.get("specs");
                   ArrayList specsMap = (ArrayList) object;
                   spec = getSpec(specsMap);
                   Object properties = goodsInfoMap.get("properties");
                   singleGoodsInfo.setProperties(getProperty((ArrayList) properties));
        	   }else{
        		ArrayList<SpecValue> va = new ArrayList<SpecValue>();
        		spec.setSpecValues(va);
        	   }
       	    singleGoodsInfo.setSpecs(spec);
        	singleGoodsInfo.setGoods_desc(singleMap.get("description"));
        	// Wraps each product with the fixed arguments 1 and "-1" and its price.
        	CarCommitEntity commitEntity = new CarCommitEntity(singleGoodsInfo, 1, "-1", Double.parseDouble(price));
        	
        	carCommitEntities.add(commitEntity);
           }
          return carCommitEntities;
		}else{
			
			return null;
		}
	}
	
	/**
	 * Searches regions by name. It returns an empty list both for no reply and for no match.
	 */
	public static ArrayList<RegionInfo> Parse2RegionName(String regionName){
		HashMap<String, Object> pHashMap = new HashMap<String,Object>();
		pHashMap.put("region_name", regionName);
		HashMap<String, Object> dic = RequestUtil.getDic("app_get_region_list",pHashMap);
		ArrayList<RegionInfo> regionInfos = new ArrayList<RegionInfo>();
		if(dic!=null){
			ArrayList<StringMap<String>> resString = (ArrayList<StringMap<String>>) dic.get("region_list");
           for(int i =0;i<resString.size();i++){
        	   StringMap<String> singleMap = resString.get(i);
        	   RegionInfo singleRegionInfo= new RegionInfo();
        	   // The region fields are stored as received, without parsing.
        	   singleRegionInfo.setParentId(singleMap.get("parent_id"));
        	   singleRegionInfo.setParent_region_name(singleMap.get("parent_region_name"));
        	   singleRegionInfo.setRegionId(singleMap.get("region_id"));
        	   singleRegionInfo.setRegionName(singleMap.get("region_name"));
        	   regionInfos.add(singleRegionInfo);
           }
           return regionInfos;
		}else{
			
			return regionInfos;
		}
	}
	
	/**
	 * Returns the four region ids in the fixed order country, province, city, district. With no
	 * reply the list is empty.
	 */
	public static ArrayList<String> Parse2RegionIds(String regionName){

		HashMap<String, Object> pHashMap = new HashMap<String,Object>();
		pHashMap.put("region_name", regionName);
		HashMap<String, Object> dic = RequestUtil.getDic("app_get_region_ids",pHashMap);
		ArrayList<String> regionIds = new ArrayList<String>();
		if(dic!=null){
			// region_ids must be present when a reply arrives; an absent one throws
			// NullPointerException to the caller.
			StringMap<String> resString = (StringMap<String>) dic.get("region_ids");
        	   regionIds.add(resString.get("country"));
        	   regionIds.add(resString.get("province"));
        	   regionIds.add(resString.get("city"));
        	   regionIds.add(resString.get("district"));
           
           return regionIds;
		}else{
			
			return regionIds;
		}
	}
	
	/**
	 * Returns the four region maps in the order country, province, city, district. When
	 * region_infos is absent it returns a single map holding only the server message, and with no
	 * reply an empty list.
	 */
	public static ArrayList<StringMap<String>> Parse2RegionInfos(String regionName){
		HashMap<String, Object> pHashMap = new HashMap<String,Object>();
		pHashMap.put("region_name", regionName);
		HashMap<String, Object> dic = RequestUtil.getDic("app_get_region_infos",pHashMap);
		ArrayList<StringMap<String>> regionMapList = new ArrayList<StringMap<String>>();
		if(dic!=null){
			StringMap<String> resString = (StringMap<String>) dic.get("region_infos");
			if(resString!=null){
			   Object country = resString.get("country");
			   Object province = resString.get("province");
			   Object city = resString.get("city");
			   Object district = resString.get("district");
        	   regionMapList.add((StringMap<String>) country);
        	   regionMapList.add((StringMap<String>) province);
        	   regionMapList.add((StringMap<String>) city);
        	   regionMapList.add((StringMap<String>) district);
			}else{
				// Callers can recognise this case because the list has size 1.
				String message = (String) dic.get("message");
				StringMap<String>  messageMap = new  StringMap<String>();
				messageMap.put("message", message);
				regionMapList.add(messageMap);
			}
		}
		return regionMapList;
	}
	
	/**
	 * Lists free accessories as plain string maps with key, name, image_url_s and valid. No reply
	 * gives an empty list.
	 */
	public static ArrayList<HashMap<String, String>> Parse2FreeAccessory(){
		HashMap<String, Object> dic = RequestUtil.getDic("app_get_free_accessory",null);
		ArrayList<HashMap<String, String>> accessorys = new ArrayList<HashMap<String, String>>();
		if(dic!=null){
			ArrayList<StringMap<String>> resString = (ArrayList<StringMap<String>>) dic.get("accessory_list");
           for(int i =0;i<resString.size();i++){
        	   StringMap<String> singleMap = resString.get(i);
        	   HashMap<String, String> singleHashMap = new HashMap<String, String>();
        	   singleHashMap.put("key", singleMap.get("key"));
        	   singleHashMap.put("name", singleMap.get("name"));
        	   singleHashMap.put("image_url_s", singleMap.get("image_url_s"));
        	   // String.valueOf turns an absent valid into the text "null".
        	   singleHashMap.put("valid", String.valueOf(singleMap.get("valid")));
        	   accessorys.add(singleHashMap);
           }
           return accessorys;
		}else{
			
			return accessorys;
		}
	}
}
