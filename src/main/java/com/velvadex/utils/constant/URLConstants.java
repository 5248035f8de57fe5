/*
 * Every endpoint is a static final string, concatenated once when the class initialises. Constants
 * ending in "=" expect a raw value such as a userId appended directly, and those ending in "?"
 * expect a whole query string; nothing here encodes the appended text. HTTP and DOMAIN split
 * SERVER into its scheme and its host-and-port part.
 */
package com.velvadex.utils.constant;

/**
 * 服务器接口地址。全部由 SERVER 拼出，SERVER 取系统属性 velvadex.server，默认为本机的服务。
 */
public class URLConstants {

	/**
	 * Read only at class initialisation, so setting the property later has no effect. For an http
	 * scheme, indexOf("//") returns 5, so HTTP takes the first 7 characters and DOMAIN takes the
	 * rest, including the port. SERVER must contain "//" for this split to give a scheme.
	 */
	public static final String SERVER = System.getProperty("velvadex.server", "http://localhost:18089");
	/** SERVER 的协议部分，如 "http://" */
	public static final String HTTP = SERVER.substring(0, SERVER.indexOf("//") + 2);
	/** SERVER 的主机与端口，HTTP + DOMAIN 即 SERVER */
	public static final String DOMAIN = SERVER.substring(HTTP.length());

	/** 启动广告 */
	public static final String ADS_URL = SERVER + "/app/ads/start";
	/** 首页 */
	public static final String HOME_URL = SERVER + "/app/home/index";
	/** 检查登录状态，后接 userId */
	public static final String CHECK_LOGIN = SERVER + "/app/user/checkLogin?userId=";
	/** 版本更新 */
	public static final String VERSION_UPDATE = SERVER + "/app/version/check";
	/** 资讯列表，后接参数 */
	public static final String NEWS_INFO_LIST = SERVER + "/app/news/list?";
	/** 资讯详情，后接资讯 id */
	public static final String NEWS_INFO_DETAIL = SERVER + "/app/news/detail?id=";
	/** 消息列表 */
	public static final String GET_MESSAGE_LIST = SERVER + "/app/message/list";
	/** 消息详情 */
	public static final String GET_MESSAGE_DETAIL = SERVER + "/app/message/detail";
	/** 我的优惠券，后接 userId */
	public static final String GET_MY_COUPONS = SERVER + "/app/coupon/list?userId=";
	/** 热门搜索词 */
	public static final String SEARCH_KEYWORD = SERVER + "/app/search/hotWords";
	/** 搜索页数据 */
	public static final String SEARCH_URL = SERVER + "/app/search/index";
	/** 分类 */
	public static final String GET_CATEGORY_URL = SERVER + "/app/category/list";
	/** 商品列表筛选的分类，后接 /分类id */
	public static final String CATEGORY_URL = SERVER + "/app/goods/filterCategory";
	/** 品牌，可后接 /分类id */
	public static final String GET_BRAND_URL = SERVER + "/app/brand/list";
	/** 车型品牌 */
	public static final String GET_CAR_MODEL_URL = SERVER + "/app/carModel/brands";
	/** 车型逐级选择，后接参数 */
	public static final String GET_CAR_MODEL_URL_STEP = SERVER + "/app/carModel/step?";
	/** 商品列表 */
	public static final String GOOD_LIST_URL = SERVER + "/app/goods/list";
	/** 商品详情 */
	public static final String GOODS_DETAIL = SERVER + "/app/goods/detail";
	/** 适用车型 */
	public static final String CAR_APPLY = SERVER + "/app/goods/carApply";
	/** 购物车数量，后接 userId */
	public static final String CAR_AMOUNT = SERVER + "/app/cart/amount?userId=";
	/** 加入购物车 */
	public static final String CART_ADD = SERVER + "/app/cart/add";
	/** 立即购买 */
	public static final String GOODS_BUY_NOW = SERVER + "/app/cart/buyNow";
	/** 购物车，后接 userId */
	public static final String CART_URL = SERVER + "/app/cart/list?userId=";
	/** 修改购物车数量 */
	public static final String CART_COUNT_UPDATE = SERVER + "/app/cart/updateCount";
	/** 删除购物车商品 */
	public static final String CART_ITEM_DELETE = SERVER + "/app/cart/delete";
	/** 选中购物车商品 */
	public static final String SELECT_CAR_ITEM = SERVER + "/app/cart/select";
	/** 确认订单信息 */
	public static final String ORDER_SHOW = SERVER + "/app/order/show";
	/** 提交订单 */
	public static final String ORDER_CREATE = SERVER + "/app/order/create";
	/** 订单列表 */
	public static final String ORDER_LIST = SERVER + "/app/order/list";
	/** 修改订单状态 */
	public static final String ORDER_UPDATE = SERVER + "/app/order/update";
	/** 订单详情 */
	public static final String SHOW_ORDER_DETAIL = SERVER + "/app/order/detail";
	/** 退款/售后列表 */
	public static final String ORDER_REFUND = SERVER + "/app/order/refundList";
	/** 支付参数，后接 userId */
	public static final String GET_OFFLINE_ONLINE_PAY = SERVER + "/app/pay/params?userId=";
	/** 还款支付结果 */
	public static final String ORDER_PAYMENT = SERVER + "/app/pay/repaymentResult";
	/** 公司信息 */
	public static final String COMPANY_INFO = SERVER + "/app/company/info";
	/** 客服电话与QQ */
	public static final String SERVICE = SERVER + "/app/company/service";
	/** 留言 */
	public static final String FEED_BACK = SERVER + "/app/feedback/add";
	/** 收藏/取消收藏 */
	public static final String GOOD_COLLECTION = SERVER + "/app/collection/toggle";
	/** 收藏列表 */
	public static final String GOOD_COLLECTION_LIST = SERVER + "/app/collection/list";
	/** 积分记录 */
	public static final String CREDITS_AMOUNT = SERVER + "/app/credits/amount";
	/** 我的积分 */
	public static final String CREDITS_MY_POINT = SERVER + "/app/credits/myPoint";
	/** 积分明细，后接 userId */
	public static final String POINT_DETAIL = SERVER + "/app/credits/detail?userId=";
	/** 每日签到 */
	public static final String SIGN_POINT_EVERYDAY = SERVER + "/app/credits/sign";
	/** 积分商城列表 */
	public static final String CREDITS_SHOP_LIST = SERVER + "/app/creditShop/list";
	/** 积分商品详情 */
	public static final String CREDITS_GOODS_DETIAL = SERVER + "/app/creditShop/detail";
	/** 积分兑换 */
	public static final String CREDITS_GOODS_BUY = SERVER + "/app/creditShop/buy";
	/** 积分兑换提交订单 */
	public static final String CREDITS_GOODS_BUY_SUBMIT = SERVER + "/app/creditShop/submit";
	/** 登录 */
	public static final String LOGIN_URL = SERVER + "/app/user/login";
	/** 退出登录 */
	public static final String LOGIN_OUT_URL = SERVER + "/app/user/logout";
	/** 注册 */
	public static final String REGISTER_URL = SERVER + "/app/user/register";
	/** 获取验证码 */
	public static final String GET_CODE_URL = SERVER + "/app/user/smsCode";
	/** 找回密码 */
	public static final String FIND_PASSWORD = SERVER + "/app/user/findPassword";
	/** 地区的经销商，后接城市 id */
	public static final String AREA_COMPANY_URL = SERVER + "/app/user/areaCompany?city=";
	/** 用户信息 */
	public static final String USER_INFO = SERVER + "/app/user/info";
	/** 修改用户信息 */
	public static final String USER_INFO_UPDATE = SERVER + "/app/user/update";
	/** 省市区 */
	public static final String ADDRESS = SERVER + "/app/address/area";
	/** 收货地址列表，后接 userId */
	public static final String ADDRESS_LIST = SERVER + "/app/address/list?userId=";
	/** 新增地址 */
	public static final String ADDRESS_ADD = SERVER + "/app/address/add";
	/** 修改地址 */
	public static final String ADDRESS_EDIT = SERVER + "/app/address/edit";
	/** 设为默认地址 */
	public static final String ADDRESS_DEFAULT = SERVER + "/app/address/setDefault";
	/** 删除地址 */
	public static final String ADDRESS_DELETE = SERVER + "/app/address/delete";
	/** 上传图片 */
	public static final String UPLOAD_IMAGE = SERVER + "/app/upload/image";
	/** 提交贷款申请 */
	public static final String LOAN_COMMIT = SERVER + "/app/loan/commit";
	/** 贷款申请检查，后接 agentId */
	public static final String LOAN_APPLY_CHECK = SERVER + "/app/loan/check?agentId=";
	/** 我的账单，后接 userId */
	public static final String MY_CREDIT_BILL = SERVER + "/app/credit/bill?userId=";
	/** 已出账单，后接 userId */
	public static final String GET_YCZ_BILL = SERVER + "/app/credit/yczBill?userId=";
	/** 未出账单，后接 userId */
	public static final String GET_WCZ_BILL = SERVER + "/app/credit/wczBill?userId=";
	/** 账单详情，后接 userId */
	public static final String MY_BILL_INFO = SERVER + "/app/credit/billInfo?userId=";
	/** 未出账单订单，后接 userId */
	public static final String MY_NO_BILL_ORDER = SERVER + "/app/credit/noBillOrder?userId=";
	/** 信用额度，后接 userId */
	public static final String MY_CREDIT_LIMIT = SERVER + "/app/credit/limit?userId=";
	/** 额度明细，后接 userId */
	public static final String MY_CREDIT_LIMIT_DETAIL = SERVER + "/app/credit/limitDetail?userId=";
	/** 消费商品明细，后接 userId */
	public static final String MY_CREDIT_GOOD_DETAIL = SERVER + "/app/credit/goodDetail?userId=";
	/** 应还金额，后接 userId */
	public static final String MY_REPAY_AMOUNT = SERVER + "/app/credit/repayAmount?userId=";
	/** 生成还款订单 */
	public static final String CREATE_REPAY_ORDER = SERVER + "/app/credit/createRepayOrder";
	/** 还款详情，后接 userId */
	public static final String PAY_CREDIT_INFO = SERVER + "/app/credit/payInfo?userId=";
}
