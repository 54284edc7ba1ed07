/*
 * Wraps each remote API call of the app in one static method. Each method builds a fresh HttpUtil
 * for a fixed endpoint and prepares its parameter set, then adds named values. It sends a GET, a
 * form POST or a JSON POST and decodes the reply into a response type, by class or by Gson
 * TypeToken when the type is generic. Nothing is held here: the signed-in user id, access token,
 * token expiry and the DES key and IV live in Constant, and most order, cart and address calls
 * read the user id from UserMgr instead. checkUpdateAppToken is the only method that writes
 * Constant; register and the token-carrying calls later read what it stored.
 */
package com.rallario.utils;

import com.rallario.constant.Constant;
import com.rallario.data.BuyerListInfo;
import com.rallario.data.BuyerRanking;
import com.rallario.data.DesignerListInfo;
import com.rallario.data.FavoriteInfo;
import com.rallario.data.FavoriteProductInfo;
import com.rallario.data.GetUserBuyerListData;
import com.rallario.data.GroupBuyProduct;
import com.rallario.data.MessageInfo;
import com.rallario.data.RoleBrandInfo;
import com.rallario.data.RoleBuyerInfo;
import com.rallario.data.RoleDesignerInfo;
import com.rallario.data.RoleGarmentInfo;
import com.rallario.response.ADListResponse;
import com.rallario.response.AccountSummaryResponse;
import com.rallario.response.AddFavoritesRequest;
import com.rallario.response.AddGoodsCommentResponse;
import com.rallario.response.AddToFavoriteResponse;
import com.rallario.response.AddressListResponse;
import com.rallario.response.AllInOneResponse;
import com.rallario.response.AppTokenResponse;
import com.rallario.response.BaseDataResponse;
import com.rallario.response.BaseResponse;
import com.rallario.response.BlogCommentsResponse;
import com.rallario.response.BlogListByTypeResponse;
import com.rallario.response.BrandResponse;
import com.rallario.response.BrandSeriesResponse;
import com.rallario.response.BuyerInviteRequest;
import com.rallario.response.ChangePwResponse;
import com.rallario.response.ClassifyListResponse;
import com.rallario.response.ExpertEvaluateResponse;
import com.rallario.response.FavoriteResponse;
import com.rallario.response.GetAccountInfoResponse;
import com.rallario.response.GetGoodsCommentListRespone;
import com.rallario.response.GetIndustryInfoCommentResponse;
import com.rallario.response.HomePagerClassifyResponsse;
import com.rallario.response.HotSaleResponse;
import com.rallario.response.IndustryDetailResponse;
import com.rallario.response.IndustryRespone;
import com.rallario.response.ListBaseResponse;
import com.rallario.response.LoginResponse;
import com.rallario.response.LogoutResponse;
import com.rallario.response.MessAuthCodeResponse;
import com.rallario.response.MessageResponse;
import com.rallario.response.OrderListResponse;
import com.rallario.response.OrderShipperResponse;
import com.rallario.response.OrderSubmitResponse;
import com.rallario.response.PayResponse;
import com.rallario.response.PaymentModeResponse;
import com.rallario.response.PriceDynamicDetailResponse;
import com.rallario.response.PriceDynamicResponse;
import com.rallario.response.ProductBaseInfoResponse;
import com.rallario.response.ProductDescriptionResponse;
import com.rallario.response.ProductListResponse;
import com.rallario.response.PurchaseListResponse;
import com.rallario.response.RecommendResponse;
import com.rallario.response.RegionListResponse;
import com.rallario.response.RemoveCarrespons;
import com.rallario.response.ResetPwResponse;
import com.rallario.response.ShippingDateModeResponse;
import com.rallario.response.ShoppingCartResponse;
import com.rallario.response.UpgradeResponse;
import com.rallario.response.data;
import com.rallario.results.ADResults;
import com.rallario.results.AddCartRequest;
import com.rallario.results.AddressInfo;
import com.rallario.results.BaseJsonRequest;
import com.rallario.results.CartItemResults;
import com.rallario.results.ConfirmOrderRequest;
import com.rallario.results.DeleteCollectBuyerRequest;
import com.rallario.results.DeleteCollectblogRequest;
import com.rallario.results.EntrustOrderInfo;
import com.rallario.results.HomePagerResult;
import com.rallario.results.HotSaleResult;
import com.rallario.results.OrderCommentRequest;
import com.rallario.results.OrderInfo;
import com.rallario.results.ProductFilterFields;
import com.rallario.results.RecommendResult;
import com.rallario.results.SendMessage;
import com.rallario.results.UpdateOrderPayTypeRequest;
import com.rallario.results.WxPayRequest;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

public class DataInterface {

	/**
	 * Loads every product category in one GET. The anonymous TypeToken subclass carries the full
	 * generic type ListBaseResponse<ClassifyListResponse> to the decoder, which a plain class
	 * literal could not.
	 */
	public static ListBaseResponse<ClassifyListResponse> getClassifyList() {

		String classifyListUri = "http://api.fabricshop.example/api/Product/AllCategories?";

		HttpUtil httpUtil = new HttpUtil(classifyListUri);
		httpUtil.initParams();

		return httpUtil.get(new TypeToken<ListBaseResponse<ClassifyListResponse>>() {});
	}

	/**
	 * Searches products by keyword, category, sort order, page and a set of fabric filters, all
	 * sent in one POST even though it only reads data. Every filter is added unconditionally, so
	 * an int range such as gramweightbegin 0 and gramweightend 0 still goes out as two zeros, and
	 * the caller decides what neutral values to pass.
	 */
	public static ListBaseResponse<ProductListResponse> getProductList(String keyword, String categoryId, int sortType, String sortDirection,
																	   int pageSize, int pageIndex,
																	   String textureStructure,
																	   String pomposition ,String process,String colorFastness,String softness,String purpose,
																	   int gramweightbegin,int gramweightend,int breadthbegin,int breadthend,
																	   int shrinkagebegin,int shrinkageend,int isFreeShipping,int topId) {
		String productListUri = "http://api.fabricshop.example/api/Product/List?";
		HttpUtil httpUtil = new HttpUtil(productListUri);
		httpUtil.initParams();
		// Keys mix cases: paging and sorting use lower camel case, the filters below begin with
		// capitals, and IsfreeShipping has a lower-case f. Changing any spelling changes the
		// parameter name sent.
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("pageIndex", pageIndex);
		httpUtil.addParam("categoryId", categoryId);
		httpUtil.addParam("keyword", keyword);
		httpUtil.addParam("sortType", sortType);
		httpUtil.addParam("sortDirection", sortDirection);

			httpUtil.addParam("TextureStructure",textureStructure);
			httpUtil.addParam("Pomposition",pomposition);
			httpUtil.addParam("Process",process);
		    httpUtil.addParam("ColorFastness",colorFastness);
		    httpUtil.addParam("Softness",softness);
		    httpUtil.addParam("Purpose",purpose);
		    httpUtil.addParam("gramweightbegin",gramweightbegin);
		    httpUtil.addParam("gramweightend",gramweightend);
			httpUtil.addParam("breadthbegin",breadthbegin);
			httpUtil.addParam("breadthend",breadthend);
			httpUtil.addParam("shrinkagebegin",shrinkagebegin);
			httpUtil.addParam("shrinkageend",shrinkageend);
			httpUtil.addParam("IsfreeShipping",isFreeShipping);
			httpUtil.addParam("TopId",topId);

		return httpUtil.post
				(new TypeToken<ListBaseResponse<ProductListResponse>>(){});
	}

	/**
	 * Signs in over HTTPS with the account name and password exactly as passed; unlike register,
	 * nothing is encrypted here before sending.
	 */
	public static LoginResponse userLogin(String accountName, String pw) {

		String  loginUri = "https://api.fabricshop.example/api/Account/Login";

		HttpUtil httpUtil = new HttpUtil(loginUri);
		httpUtil.initParams();

		httpUtil.addParam("username",accountName);
		httpUtil.addParam("password",pw);

		return httpUtil.post(LoginResponse.class);

	}

	/**
	 * Updates the signed-in member's profile. The user id always comes from Constant.authenUserId
	 * rather than an argument, so it must already be set. This is the only method here that
	 * prepares its parameters with initInfoParams, and the four role flags are sent as ints.
	 */
	public static BaseResponse saveUserInfo(String realName,String email, String mobile, int gender , int isDesigner,
											int isBuyer ,int isBrand, int isGarmentFty ,String qq) {

		String saveUserInfoUri = "http://api.fabricshop.example/api/Member/Update";

		HttpUtil httpUtil = new HttpUtil(saveUserInfoUri);
		httpUtil.initInfoParams();

		httpUtil.addParam("UserId", Constant.authenUserId);
		httpUtil.addParam("RealName",realName);
		httpUtil.addParam("Email",email);
		httpUtil.addParam("Mobile",mobile);
		httpUtil.addParam("Gender",gender);
		httpUtil.addParam("IsDesigner",isDesigner);
	    httpUtil.addParam("IsBuyer",isBuyer);
	    httpUtil.addParam("IsBrand",isBrand);
	    httpUtil.addParam("IsGarmentFty",isGarmentFty);
	   	httpUtil.addParam("QQ",qq);

		return httpUtil.post(BaseResponse.class);
	}
	
	/**
	 * Logs out by posting the given enname as username; no user id is added explicitly.
	 */
	public static LogoutResponse userLogout(String enname) {

		String logoutUri = "http://api.fabricshop.example/api/Account/Logout";

		HttpUtil httpUtil = new HttpUtil(logoutUri);
		httpUtil.initParams();
		httpUtil.addParam("username",enname);
		return httpUtil.post(LogoutResponse.class);
	}

	/**
	 * Reads the current member's account info. It is the only call here that prepares with
	 * initUserInfoParams, and the platform value rides in the fixed query string rather than
	 * through addParam.
	 */
	public static GetAccountInfoResponse getUserInfo() {

		String accountInfo = "http://api.fabricshop.example/api/Member/Get?platform=3";

		HttpUtil httpUtil = new HttpUtil(accountInfo);
		httpUtil.initUserInfoParams();
		return httpUtil.get(GetAccountInfoResponse.class);
	}

	/**
	 * Fetches a product's base info without putting a user id into the URL, unlike the
	 * two-argument overload below. It decodes by fetching the raw body with getResponse and
	 * converting it, instead of calling get with the class.
	 */
	public static ProductBaseInfoResponse productBaseInfo (int productId){

		String productBaseInfoUri = "http://api.fabricshop.example/api/Product/Get?userId="+"";

		HttpUtil httpUtil = new HttpUtil(productBaseInfoUri);
		httpUtil.initParams();
		httpUtil.addParam("productId",productId);

		return httpUtil.convertToObject(httpUtil.getResponse(), ProductBaseInfoResponse.class);
	}

	/**
	 * Fetches a product's long description. productId appears both in the query string built here
	 * and again through addParam, so the request carries it twice.
	 */
	public static ProductDescriptionResponse productDescription (int productId){

		String productDescriptionUri = "http://api.fabricshop.example/api/Product/GetDescription?productId="+productId;

		HttpUtil httpUtil = new HttpUtil(productDescriptionUri);
		httpUtil.initParams();
		httpUtil.addParam("productId",productId);

		return httpUtil.convertToObject(httpUtil.getResponse(), ProductDescriptionResponse.class);
	}

	/**
	 * Asks the server over HTTPS to send a code to the mobile number; ctype is passed through
	 * unchanged as CType.
	 */
	public static MessAuthCodeResponse getAuthCode(String mobile ,int ctype) {

		String messAuthCodeUri = "https://api.fabricshop.example/api/Account/SendSMSCode";

		HttpUtil httpUtil = new HttpUtil(messAuthCodeUri);
		httpUtil.initParams();
		httpUtil.addParam("Mobile", mobile);
		httpUtil.addParam("CType", ctype);

		return httpUtil.post(MessAuthCodeResponse.class);
	}

	/**
	 * Registers an account after encrypting both username and password with DESUtils.encrypt under
	 * Constant.KEY and Constant.IV. Those values are set by checkUpdateAppToken from the current
	 * session, so this encrypts with whatever that last successful refresh stored.
	 */
	public static BaseResponse register(String username, String pw ,int accountType ,String code) {
		String registerUri = "https://api.fabricshop.example/api/Account/Register";

		HttpUtil httpUtil = new HttpUtil(registerUri);
		try {
			String enpwd = DESUtils.encrypt(pw,Constant.KEY,Constant.IV);
			String enname = DESUtils.encrypt(username,Constant.KEY,Constant.IV);

			httpUtil.initParams();
			httpUtil.addParam("username", enname);
			httpUtil.addParam("password", enpwd);
			httpUtil.addParam("accountType",accountType);
			httpUtil.addParam("code",code);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return httpUtil.post(BaseResponse.class);
	}

	/**
	 * Fetches the combined site data in one GET, passing Constant.authenUserId as userId.
	 */
	public static AllInOneResponse allInOne(){

		String allStr = "http://api.fabricshop.example/api/Site/AllInOne?";

		HttpUtil httpUtil = new HttpUtil(allStr);
		httpUtil.initParams();
		httpUtil.addParam("userId",Constant.authenUserId);

		return httpUtil.get(AllInOneResponse.class);
	}

	/**
	 * Adds a SKU to the cart as a JSON body built from AddCartRequest; only product, quantity and
	 * SKU are set on the request here.
	 */
	public static BaseResponse addToCart(String skuId , int productId , int quantity){

		String addToCartUri = "http://api.fabricshop.example/api/Order/AddToCart";

		HttpUtil httpUtil = new HttpUtil(addToCartUri);
		httpUtil.clearParams();

		AddCartRequest request = new AddCartRequest();
		request.setProductId(productId);
		request.setQuantity(quantity);
		request.setSkuId(skuId);
		return httpUtil.postJSON(request, BaseResponse.class);
	}
	
	/**
	 * Overload that puts the given user id into the URL and decodes through get, where the
	 * one-argument version uses getResponse and convertToObject.
	 */
	public static ProductBaseInfoResponse productBaseInfo (int productId,String authenUserId){

		String productBaseInfoUri = "http://api.fabricshop.example/api/Product/Get?userId="+authenUserId;

		HttpUtil httpUtil = new HttpUtil(productBaseInfoUri);
		httpUtil.initParams();
		httpUtil.addParam("productId",productId);

		return httpUtil.get(ProductBaseInfoResponse.class);
	}
	
	/**
	 * First step of the token flow: asks for the app id and secret for this device, sending
	 * Constant.deviceId and device type 3. checkUpdateAppToken feeds the returned pair into
	 * getAppToken.
	 */
	public static ListBaseResponse<AppTokenResponse> getAppSecretAndId() {
        String urlString = "http://api.fabricshop.example/api/OAuth/GetApp?";
        HttpUtil httpUtil = new HttpUtil(urlString);
        httpUtil.initParams();
        httpUtil.addParam("deviceId", Constant.deviceId);
        httpUtil.addParam("deviceType", 3);
        return httpUtil.get(new TypeToken<ListBaseResponse<AppTokenResponse>>(){});
    }
	
	/**
	 * Loads banner ads. The raw reply is converted with a TypeToken typed as
	 * ADListResponse<data<ADResults>>, while the method returns the raw ADListResponse type.
	 */
	public static ADListResponse getAd(){

		String aDListUri ="http://api.fabricshop.example/api/Site/Banner?siteId=-1";

		HttpUtil httpUtil = new HttpUtil(aDListUri);
		httpUtil.initParams();
		return httpUtil.convertToObject(httpUtil.getResponse(), new TypeToken<ADListResponse<data<ADResults>>>() {});
	}
	
	/**
	 * Changes the password with a hand-built parameter set: it calls clearParams instead of
	 * initParams and adds accessToken, channel, platform and ver itself. The token and user id are
	 * read from Constant, so a token must have been obtained first.
	 */
	public static ChangePwResponse changePw(String passWord, String newPassword) {

		String changePw = "http://api.fabricshop.example/api/Account/ChangePassword";

		HttpUtil httpUtil = new HttpUtil(changePw);
		httpUtil.clearParams();

		httpUtil.addParam("accessToken", Constant.accessToken);
		httpUtil.addParam("channel", 1);
		httpUtil.addParam("NewPassword",newPassword);
		httpUtil.addParam("Password", passWord);
		httpUtil.addParam("platform", 3);
		httpUtil.addParam("UserId", Constant.authenUserId);
		httpUtil.addParam("ver", "1.0");

		return httpUtil.post(ChangePwResponse.class);
	}

	/**
	 * Posts a product review as form fields, with the user id taken from the argument rather than
	 * Constant. orderComment below sends to the same endpoint as a JSON body.
	 */
	public static AddGoodsCommentResponse addValuation(String userId, String orderId, int productId, String skuId, String content,
													   int score, boolean isAnonymous) {
		String addValuation = "http://api.fabricshop.example/api/Product/Comment";
		HttpUtil httpUtil = new HttpUtil(addValuation);
		httpUtil.initParams();
		httpUtil.addParam("UserId", userId);
		httpUtil.addParam("OrderId", orderId);
		httpUtil.addParam("ProductId", productId);
		httpUtil.addParam("SkuId", skuId);
		httpUtil.addParam("Content", content);
		httpUtil.addParam("Score", score);
		httpUtil.addParam("IsAnonymous", isAnonymous);

		return httpUtil.post(AddGoodsCommentResponse.class);
	}
	
	/**
	 * Pages through one category's products for the home page. siteId is fixed in the URL, the
	 * other values are added as parameters, and the raw reply is then converted through a
	 * TypeToken.
	 */
	public static HomePagerClassifyResponsse getHPCData(int categoryId , int pageSize , int pageIndex){

		String homePageClassifyUri = "http://api.fabricshop.example/api/Product/Category?siteId=-1";
		HttpUtil httpUtil = new HttpUtil(homePageClassifyUri);
		httpUtil.initParams();
		httpUtil.addParam("categoryId" , categoryId);
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("pageIndex", pageIndex);

		
		return httpUtil.convertToObject(httpUtil.getResponse(), new TypeToken<HomePagerClassifyResponsse<data<HomePagerResult>>>() {});
	}

	/**
	 * Resets a password with the mobile number, new password and code; the password is sent as
	 * passed, not encrypted as register does.
	 */
	public static ResetPwResponse resetPw(String mobile,String password,String code){

		String resetUri = "http://api.fabricshop.example/api/Account/ResetPassword";

		HttpUtil httpUtil = new HttpUtil(resetUri);
		httpUtil.initParams();

		httpUtil.addParam("Mobile", mobile);
		httpUtil.addParam("Password", password);
		httpUtil.addParam("Code", code);

		return httpUtil.post(ResetPwResponse.class);
	}
	
	/**
	 * Loads recommended goods. Like getAd and getHotSale, it reads the raw body and converts it
	 * with a TypeToken that nests data<RecommendResult> inside the response type.
	 */
	public static RecommendResponse getRec() {

		String recommendGoods = "http://api.fabricshop.example/api/Site/Recommend?siteId=-1";
		HttpUtil httpUtil = new HttpUtil(recommendGoods);
		httpUtil.initParams();

		return httpUtil.convertToObject(httpUtil.getResponse(), new TypeToken<RecommendResponse<data<RecommendResult>>>() {});
	}
	
	/**
	 * Loads hot-selling goods, decoded the same way as getRec with HotSaleResult as the item type.
	 */
	public static HotSaleResponse getHotSale() {

		String hotSaleGoodsUri = "http://api.fabricshop.example/api/Site/HotSale?siteId=-1";
		HttpUtil httpUtil = new HttpUtil(hotSaleGoodsUri);
		httpUtil.initParams();

		return httpUtil.convertToObject(httpUtil.getResponse(), new TypeToken<HotSaleResponse<data<HotSaleResult>>>() {});
	}

	/**
	 * Second step of the token flow: exchanges the app id for an access token without sending the
	 * secret itself. For a random 10-character string R, secret S and current time in milliseconds
	 * T, the signature is MD5.get32MD5 of R followed by S followed by T as text.
	 */
	public static AppTokenResponse getAppToken(String appId, String appSecret) {

        String randstr = GetRandomString.getRandomString(10);
        long timestamp = System.currentTimeMillis();
        String signature = MD5.get32MD5(randstr + appSecret + String.valueOf(timestamp));

        String urlString = "http://api.fabricshop.example/api/OAuth/AccessToken?";
        HttpUtil httpUtil = new HttpUtil(urlString);
        httpUtil.initParams();
        httpUtil.addParam("appId", appId);
        httpUtil.addParam("randstr", randstr);
        // The timestamp is sent in the same String.valueOf form that went into the hash, so the
        // sent digits match the hashed ones.
        httpUtil.addParam("timestamp", String.valueOf(timestamp));
        httpUtil.addParam("signature", signature);
        ListBaseResponse<AppTokenResponse> response = httpUtil.get(new TypeToken<ListBaseResponse<AppTokenResponse>>(){});
        // Returns only the data part of the reply, or null when no reply was decoded. A reply
        // carrying an error code still yields whatever getData holds.
        return response != null ? response.getData() : null;
    }

	/**
	 * Ensures a live app token and returns true when one is usable. Constant.expiresIn holds the
	 * expiry as epoch milliseconds, and zero or less means no token yet. Otherwise it fetches the
	 * app id and secret, exchanges them for a token, and stores the token, expiry, DES key and IV
	 * in Constant for later calls.
	 */
	public static boolean checkUpdateAppToken() {
		Date now = new Date();
        // Fast path with no network: a positive expiry that now is not after, including exactly
        // equal, still counts as valid.
        if (Constant.expiresIn > 0) {
            Date expires = new Date(Constant.expiresIn);
            if (!now.after(expires)) {
                return true;
            }
        }
		try {
			ListBaseResponse<AppTokenResponse>response= getAppSecretAndId();
			// A non-zero code means the id request was refused. A null response passes this check,
			// and the getData call below then throws, which the catch turns into a false return.
			if (response != null && response.getCode() != 0) {
				DebugLog.e("UpdateAppToken",
					String.format("获取APPID错误：[%s]%s", response.getCode(), response.getMsg()));
				return false;
			}
			AppTokenResponse appSecret = response.getData();
			if (appSecret == null) {
				DebugLog.e("UpdateAppToken",
					"获取APPID错误：未返回APPID");
				return false;
			}

			// getAppToken returns null when no token reply was decoded, which falls through to the
			// failure log below.
			AppTokenResponse appToken = getAppToken(appSecret.getAppId(), appSecret.getAppSecret());
			if(appToken !=null) {
				// The id and secret come only from the first reply; they are copied onto the token
				// object so it holds all four values together.
				appToken.setAppId(appSecret.getAppId());
				appToken.setAppSecret(appSecret.getAppSecret());

				DebugLog.i("UpdateAppToken",
					"更新令牌成功！");
				Constant.accessToken=appToken.getAccessToken();
				// The server's expiry is in seconds, so it is scaled to milliseconds and added to
				// the time taken at the start of this call. With expiresIn 7200, the stored value
				// is now plus 7,200,000, two hours later. Using the start time puts the stored
				// expiry slightly earlier than the token's, never later.
				Constant.expiresIn=now.getTime() + appToken.getExpiresIn() * 1000;
				// The DES key and IV used by register are rebuilt from this session's key and
				// secret, and are replaced on every successful refresh.
				Constant.KEY = DESUtils.getKey(appToken.getSessionKey());
				Constant.IV = DESUtils.getIv(appToken.getSessionSecret());
				return true;
			}
			DebugLog.i("UpdateAppToken",
					"更新令牌失败！");
		} catch (Exception e) {
			DebugLog.i("UpdateAppToken",
					"更新令牌异常！");
		}
		return false;
	}

	/**
	 * Reads member info by an explicit UserId from Constant, unlike getUserInfo, which uses
	 * initUserInfoParams and a fixed platform query.
	 */
	public static GetAccountInfoResponse getMemberInfo() {
		String urlString = "http://api.fabricshop.example/api/Member/Get?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", Constant.authenUserId);
		return httpUtil.get(GetAccountInfoResponse.class);
	}

	/**
	 * Pages through a product's reviews; type is passed through unchanged.
	 */
	public static GetGoodsCommentListRespone getGoodsComment(int productId, int pageSize, int pageIndex, int type) {
		String getComment = "http://api.fabricshop.example/api/Product/Comments?";
		HttpUtil httpUtil = new HttpUtil(getComment);
		httpUtil.initParams();
	    httpUtil.addParam("productId", productId);
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("pageIndex", pageIndex);
		httpUtil.addParam("type", type);
		return httpUtil.get(GetGoodsCommentListRespone.class);
	}

	/**
	 * Fetches the account summary for Constant.authenUserId.
	 */
	public static AccountSummaryResponse getMemberSummary() {
		String urlString = "http://api.fabricshop.example/api/Member/Summary?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", Constant.authenUserId);
		return httpUtil.get(AccountSummaryResponse.class);
	}
	
	/**
	 * Updates the avatar by posting a JSON-like body assembled by hand instead of a request
	 * object. It carries UserId, Avatar and accessToken from Constant plus fixed channel, platform
	 * and ver, the same extra fields changePw adds. No parameter-preparation call is made on this
	 * HttpUtil.
	 */
	public static BaseResponse saveMemberAvatar(String avatar) {
		String urlString = "http://api.fabricshop.example/api/Member/UpdateAvatar?";
		
		StringBuilder builder = new StringBuilder();
		// Strings are wrapped in single quotes and numbers are left bare, so channel 1 and
		// platform 3 go out as numbers and ver as the text 1.0.
		builder.append("{");
		builder.append("'UserId':'").append(Constant.authenUserId).append("'");
		builder.append(",'Avatar':'").append(avatar).append("'");
		builder.append(",'accessToken':'").append(Constant.accessToken).append("'");
		builder.append(",'channel':1");
		builder.append(",'platform':3");
		builder.append(",'ver':'1.0'");
		builder.append("}");
		HttpUtil httpUtil = new HttpUtil(urlString);
		return httpUtil.postJSON(builder.toString(),
				BaseResponse.class);
	}
	
	/**
	 * Loads one dictionary of product filter options. The reply data is a plain List, hence
	 * List<ProductFilterFields> inside the TypeToken; getDictionary below issues the identical
	 * request.
	 */
	public static ListBaseResponse<List<ProductFilterFields>> getProductFilterFields(int dictType) {
	    String urlString = "http://api.fabricshop.example/api/Common/Dictionary?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("dictType", dictType);
		return httpUtil.get(new TypeToken<ListBaseResponse<List<ProductFilterFields>>>(){});
	}
	
	/**
	 * Pages through the user's orders filtered by orderStatus. As in most order, cart and address
	 * calls, the user id comes from UserMgr.getId rather than Constant.authenUserId.
	 */
	public static ListBaseResponse<OrderListResponse<OrderInfo>> getMyOrderList(int orderStatus, int pageSize, int pageIndex) {
		String urlString = "http://api.fabricshop.example/api/Member/MyOrders?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", UserMgr.getId());
		httpUtil.addParam("orderStatus", orderStatus);
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("pageIndex", pageIndex);
		return httpUtil.get(new TypeToken<ListBaseResponse<OrderListResponse<OrderInfo>>>(){});

	}

	/**
	 * Same paging as getMyOrderList but for service orders, and orderStatus is a String here, so
	 * the caller passes the status as text.
	 */
	public static ListBaseResponse<OrderListResponse<OrderInfo>> getMyServiceOrderList(String orderStatus, int pageSize, int pageIndex) {
		String urlString = "http://api.fabricshop.example/api/Member/MyServiceOrders?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", UserMgr.getId());
		httpUtil.addParam("orderStatus", orderStatus);
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("pageIndex", pageIndex);
		return httpUtil.get(new TypeToken<ListBaseResponse<OrderListResponse<OrderInfo>>>(){});

	}
	
	/**
	 * Lists entrusted orders: isEntrustTo true reads GetEntrustOrders and false switches to
	 * GetEntrustedOrders, with identical parameters and item type either way.
	 */
	public static ListBaseResponse<OrderListResponse<EntrustOrderInfo>> getEntrustOrdersList(boolean isEntrustTo, int orderStatus,
																							 int pageSize, int pageIndex) {
		String urlString = "http://api.fabricshop.example/api/UserBuyer/GetEntrustOrders?";
		if (!isEntrustTo) {
			urlString = "http://api.fabricshop.example/api/UserBuyer/GetEntrustedOrders?";
		}
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", UserMgr.getId());
		httpUtil.addParam("orderStatus", orderStatus);
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("pageIndex", pageIndex);
		return httpUtil.get(new TypeToken<ListBaseResponse<OrderListResponse<EntrustOrderInfo>>>(){});
	}
	
	/**
	 * Marks an order as finished for the UserMgr user by form POST; the reply is only a
	 * BaseResponse status.
	 */
	public static BaseResponse orderConfirm(String orderId) {
		String urlString = "http://api.fabricshop.example/api/Order/FinishOrder?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", UserMgr.getId());
		httpUtil.addParam("OrderId", orderId);
		return httpUtil.post(BaseResponse.class);
	}

	/**
	 * Cancels an order with the same two fields as orderConfirm, posted to the cancel endpoint.
	 */
	public static BaseResponse orderCancel(String orderId) {
		String urlString = "http://api.fabricshop.example/api/Order/CancelOrder?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", UserMgr.getId());
		httpUtil.addParam("OrderId", orderId);
		return httpUtil.post(BaseResponse.class);
	}
	
	/**
	 * Fetches one order's details; the reply data is a single OrderInfo inside the
	 * ListBaseResponse wrapper, not a list.
	 */
	public static ListBaseResponse<OrderInfo> getOrderDetail(String orderId) {
		String urlString = "http://api.fabricshop.example/api/Order/Details?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", UserMgr.getId());
		httpUtil.addParam("OrderId", orderId);
		return httpUtil.get(new TypeToken<ListBaseResponse<OrderInfo>>() {});
	}
	
	/**
	 * Fetches logistics tracking for one order, decoded into OrderShipperResponse.
	 */
	public static ListBaseResponse<OrderShipperResponse> getOrderShipperInfo(String orderId){
		String urlString = "http://api.fabricshop.example/api/Order/LogisticsTracking?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", UserMgr.getId());
		httpUtil.addParam("OrderId", orderId);
		return httpUtil.get(new TypeToken<ListBaseResponse<OrderShipperResponse>>() {});
	}
	
	/**
	 * Sends a titled message as a JSON body; only title and content are set on the request, with
	 * no user id.
	 */
	public static BaseResponse sendMessage(String title, String message ){
		SendMessage msg = new SendMessage();
		msg.setTitle(title);
		msg.setContent(message);
		String urlString = "http://api.fabricshop.example/api/Common/SendMessage?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.clearParams();
		return httpUtil.postJSON(msg, BaseResponse.class);
	}
	
	/**
	 * Posts the caller-filled WxPayRequest as JSON to the prepay endpoint and decodes the reply as
	 * PayResponse.
	 */
	public static PayResponse getOrderWxPrepayId(WxPayRequest request) {
		String urlString = "http://api.fabricshop.example/api/Order/Prepay?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.clearParams();
		return (PayResponse) httpUtil.postJSON(request, PayResponse.class);
	}
	
	/**
	 * Lists the available payment modes; nothing is added beyond initParams.
	 */
	public static ListBaseResponse<PaymentModeResponse> getPaymentModes() {
		String urlString = "http://api.fabricshop.example/api/Order/PaymentMode?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		return (ListBaseResponse<PaymentModeResponse>)
				httpUtil.get(new TypeToken<ListBaseResponse<PaymentModeResponse>>() {});
	}
	
	/**
	 * Changes an order's payment type by posting the caller's request object as JSON.
	 */
	public static BaseResponse updateOrderPayType(UpdateOrderPayTypeRequest request) {
		String urlString = "http://api.fabricshop.example/api/Order/ChangePaymentType?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.clearParams();
		return (BaseResponse) httpUtil.postJSON(request, BaseResponse.class);
	}

	/**
	 * Removes cart items through the RemoveAllCartItem endpoint. With a null cartItem only UserId
	 * is sent; otherwise the item's SkuId, ProductId and Quantity are added as well, so the
	 * request shape differs between the two cases.
	 */
	public static RemoveCarrespons deleteCartItem(CartItemResults.CartItems cartItem) {
		String urlString = "http://api.fabricshop.example/api/Order/RemoveAllCartItem?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", UserMgr.getId());
		if (cartItem != null) {
			httpUtil.addParam("SkuId", cartItem.getSkuId());
			httpUtil.addParam("ProductId", cartItem.getProductId());
			httpUtil.addParam("Quantity", cartItem.getQuantity());
		}
		return httpUtil.post(RemoveCarrespons.class);
	}
	
	/**
	 * Fetches the cart of the UserMgr user.
	 */
	public static ShoppingCartResponse getShoppingCarts() {
		String urlString = "http://api.fabricshop.example/api/Order/ShopingCart?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", UserMgr.getId());
		return httpUtil.get(ShoppingCartResponse.class);
	}
	
	/**
	 * Sets a cart line's quantity, identified by product and SKU, taking the user id from
	 * Constant.authenUserId unlike the other cart calls. The argument order is productId,
	 * quantity, skuId, unlike addToCart's skuId, productId, quantity.
	 */
	public static BaseResponse updateCartItemQuantity(int productId,  int quantity,String skuId) {
		String urlString = "http://api.fabricshop.example/api/Order/UpdateCartItem?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", Constant.authenUserId);
		httpUtil.addParam("SkuId", skuId);
		httpUtil.addParam("ProductId", productId);
		httpUtil.addParam("Quantity", quantity);
		return httpUtil.post(BaseResponse.class);
	}
	
	/**
	 * Lists shipping date modes; no input is added.
	 */
	public static ListBaseResponse<ShippingDateModeResponse> getShippingDateMode() {
		String urlString = "http://api.fabricshop.example/api/Order/ShippingDateMode?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		return httpUtil.get(new TypeToken<ListBaseResponse<ShippingDateModeResponse>>() {});
	}
	
	/**
	 * Pages through the UserMgr user's saved addresses.
	 */
	public static ListBaseResponse<AddressListResponse> getAddressList(int pageSize, int pageIndex) {
		String urlString = "http://api.fabricshop.example/api/Member/Addresses?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", UserMgr.getId());
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("pageIndex", pageIndex);
		return httpUtil.get(new TypeToken<ListBaseResponse<AddressListResponse>>() {});
	}
	
	/**
	 * Submits an order as JSON: isBuy true posts to QuickBuy and false to Buy, with the same
	 * ConfirmOrderRequest body either way.
	 */
	public static OrderSubmitResponse orderSubmit(ConfirmOrderRequest request, boolean isBuy) {
		String urlString = "http://api.fabricshop.example/api/Order/Buy?";
		if (isBuy) {
			urlString = "http://api.fabricshop.example/api/Order/QuickBuy?";
		}
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.clearParams();
		return httpUtil.postJSON(request, OrderSubmitResponse.class);
	}
	
	/**
	 * Loads a region dictionary from the same endpoint as getDictionary, but dictType is a String
	 * and the reply decodes into RegionListResponse.
	 */
	public static RegionListResponse getCityDictionary(String dictType) {
		String urlString = "http://api.fabricshop.example/api/Common/Dictionary?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("dictType", dictType);
		return httpUtil.get(RegionListResponse.class);
	}
	
	/**
	 * Saves an address: an id greater than zero updates the existing record, and zero or less
	 * creates a new one. For example, id 15 goes to UpdateAddress and id 0 to NewAddress. request
	 * must not be null, since getId is called on it.
	 */
	public static BaseResponse saveAddressInfo(AddressInfo request) {
		String urlString = "http://api.fabricshop.example/api/Member/NewAddress?";
		if (request.getId() > 0 ) {
			urlString = "http://api.fabricshop.example/api/Member/UpdateAddress?";
		}
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.clearParams();
		return httpUtil.postJSON(request,  BaseResponse.class);
	}
	
	/**
	 * Deletes an address by posting the whole AddressInfo as JSON.
	 */
	public static BaseResponse deleteAddress(AddressInfo request) {
		String urlString = "http://api.fabricshop.example/api/Member/DeleteAddress?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.clearParams();
		return httpUtil.postJSON(request,  BaseResponse.class);
	}
	
	/**
	 * Lists a brand's series by brandId for the signed-in user.
	 */
	public static ListBaseResponse<BrandSeriesResponse> getBrandSeriesByBrandId(int brandId) {
		String urlString = "http://api.fabricshop.example/api/UserInfo/GetBrandSeriesByBrandId?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", Constant.authenUserId);
		httpUtil.addParam("brandId", brandId);
		return httpUtil.get(new TypeToken<ListBaseResponse<BrandSeriesResponse>>(){});
	}
	
	/**
	 * Lists brands with categoryId fixed at 0 on every call.
	 */
	public static ListBaseResponse<BrandResponse> getBrands() {
		String urlString = "http://api.fabricshop.example/api/Product/Brand?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("categoryId", 0);
		return httpUtil.get(new TypeToken<ListBaseResponse<BrandResponse>>(){});
	}

	/**
	 * Fetches the signed-in user's designer profile; saveDesignerInfo posts the edited object
	 * back.
	 */
	public static ListBaseResponse<RoleDesignerInfo> getDesignerInfo() {
		String urlString = "http://api.fabricshop.example/api/UserInfo/GetDesignerInfo?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", Constant.authenUserId);
		return httpUtil.get(new TypeToken<ListBaseResponse<RoleDesignerInfo>>(){});
	}
	
	/**
	 * Posts the designer profile as JSON with no parameter preparation, as do the other role saves
	 * below.
	 */
	public static BaseResponse saveDesignerInfo(RoleDesignerInfo info) {
		String urlString = "http://api.fabricshop.example/api/UserInfo/PostDesigners?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		return httpUtil.postJSON(info, BaseResponse.class);
	}
	
	/**
	 * Sends the same request as getProductFilterFields and decodes the same type.
	 */
	public static ListBaseResponse<List<ProductFilterFields>> getDictionary(int dictType) {
		String urlString = "http://api.fabricshop.example/api/Common/Dictionary?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("dictType", dictType);
		return httpUtil.get(new TypeToken<ListBaseResponse<List<ProductFilterFields>>>(){});
	}
	
	/**
	 * Fetches the buyer role profile; saveBuyerInfo posts it back.
	 */
	public static ListBaseResponse<RoleBuyerInfo> getBuyerInfo() {
		String urlString = "http://api.fabricshop.example/api/UserInfo/GetBuyInfo?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", Constant.authenUserId);
		return httpUtil.get(new TypeToken<ListBaseResponse<RoleBuyerInfo>>(){});
	}
	
	public static BaseResponse saveBuyerInfo(RoleBuyerInfo info) {
		String urlString = "http://api.fabricshop.example/api/UserInfo/PostBuyInfo?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		return httpUtil.postJSON(info, BaseResponse.class);
	}
	
	/**
	 * Fetches the brand role profile; saveRoleBrandInfo posts it back.
	 */
	public static ListBaseResponse<RoleBrandInfo> getRoleBrandInfo() {
		String urlString = "http://api.fabricshop.example/api/UserInfo/GetUserBrandInfo?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", Constant.authenUserId);
		return httpUtil.get(new TypeToken<ListBaseResponse<RoleBrandInfo>>(){});
	}
	
	public static BaseResponse saveRoleBrandInfo(RoleBrandInfo info) {
		String urlString = "http://api.fabricshop.example/api/UserInfo/PostUserBrand?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		return httpUtil.postJSON(info, BaseResponse.class);
	}
	
	/**
	 * Fetches the garment factory role profile; its save posts to an Edit endpoint rather than a
	 * Post one.
	 */
	public static ListBaseResponse<RoleGarmentInfo> getRoleGarmentInfo() {
		String urlString = "http://api.fabricshop.example/api/UserInfo/GetUserGarmentFty?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", Constant.authenUserId);
		return httpUtil.get(new TypeToken<ListBaseResponse<RoleGarmentInfo>>(){});
	}
	
	public static BaseResponse saveRoleGarmentInfo(RoleGarmentInfo info) {
		String urlString = "http://api.fabricshop.example/api/UserInfo/EditUserGarmentFty?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		return httpUtil.postJSON(info, BaseResponse.class);
	}
	
	/**
	 * Pages through the user's messages. page comes before pageSize here, the reverse of the
	 * order-list calls, which take pageSize first.
	 */
	public static ListBaseResponse<MessageResponse> getMyMessage(int page, int pageSize) {
		String urlString = "http://api.fabricshop.example/api/Member/Messages?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("pageIndex", page);
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("UserId", Constant.authenUserId);
		return httpUtil.get(new TypeToken<ListBaseResponse<MessageResponse>>(){});
	}
	
	/**
	 * Fetches the unread message count; the reply data is a bare Integer.
	 */
	public static ListBaseResponse<Integer> getMyMessageCount() {
		String urlString = "http://api.fabricshop.example/api/Member/UnreadMessageCount?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("UserId", Constant.authenUserId);
		return httpUtil.get(new TypeToken<ListBaseResponse<Integer>>(){});
	}
	
	/**
	 * Fetches one message by id, with the reply data decoded as MessageInfo.
	 */
	public static ListBaseResponse<MessageInfo> getMyMessageById(int messageId) {
		String urlString = "http://api.fabricshop.example/api/Member/UnreadMessageCount?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("messageId", messageId);
		httpUtil.addParam("UserId", Constant.authenUserId);
		return httpUtil.get(new TypeToken<ListBaseResponse<MessageInfo>>(){});
	}
	
	/**
	 * Deletes one message; the id goes out under the key Id together with UserId.
	 */
	public static BaseResponse delMessageById(int messageId) {
		String urlString = "http://api.fabricshop.example/api/Member/DelMessage?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("Id", messageId);
		httpUtil.addParam("UserId", Constant.authenUserId);
		return httpUtil.post(BaseResponse.class);
	}

	/**
	 * Pages through the signed-in user's favorited products.
	 */
	public static ListBaseResponse<FavoriteResponse<FavoriteProductInfo >> getFavoritesProduct(int page, int pageSize) {
		String urlString = "http://api.fabricshop.example/api/Member/MyFavorites?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("pageIndex", page);
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("UserId", Constant.authenUserId);
		return httpUtil.get(new TypeToken<ListBaseResponse<FavoriteResponse<FavoriteProductInfo>>>(){});
	}

	/**
	 * Pages through collected people: isBuyer true reads the buyer collect list and false the
	 * designer one.
	 */
	public static ListBaseResponse<FavoriteResponse<FavoriteInfo >> getFavoritesInfo(boolean isBuyer,int page, int pageSize) {
		String urlString = "http://api.fabricshop.example/api/UserBuyer/GetBuyerCollectList?";
		if (!isBuyer) {
			urlString = "http://api.fabricshop.example/api/UserBuyer/GetDesignerCollectList?";
		}
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("pageIndex", page);
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("Nickname", "");
		httpUtil.addParam("UserId", Constant.authenUserId);
		return httpUtil.get(new TypeToken<ListBaseResponse<FavoriteResponse<FavoriteInfo >>>(){});
	}
	
	/**
	 * Pages through collected blog posts, decoded into the same FavoriteResponse<FavoriteInfo>
	 * shape as getFavoritesInfo.
	 */
	public static ListBaseResponse<FavoriteResponse<FavoriteInfo >> getFavoritesBlogInfo(int page, int pageSize) {
		String urlString = "http://api.fabricshop.example/api/Blog/GetMyCollectBlogList?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("pageIndex", page);
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("UserId", Constant.authenUserId);
		return httpUtil.get(new TypeToken<ListBaseResponse<FavoriteResponse<FavoriteInfo >>>(){});
	}

	/**
	 * Removes a favorite of kind fType. Kinds 0 (product) and 1 (designer) go as form POSTs with
	 * the id under a kind-specific key, while 2 (buyer) and 3 (blog) go as JSON request objects.
	 * Any other fType returns null without a request, so callers must handle null. Example: fType
	 * 1 with id 42 posts DesignerCollectId=42 and UserId to DelDesignerCollect.
	 */
	public static BaseResponse cancelFavorites(int fType ,int id) {
		String urlString;
		String key = null;
		BaseJsonRequest request = null;
		switch (fType) {
			case 0:
				urlString = "http://api.fabricshop.example/api/Product/RemoveFavorite?";
				key = "ProductIds";
				break;
			case 1:
				urlString = "http://api.fabricshop.example/api/UserBuyer/DelDesignerCollect?";
				key = "DesignerCollectId";
				break;
			case 2:
				urlString = "http://api.fabricshop.example/api/UserBuyer/delBuyerCollect?";
				DeleteCollectBuyerRequest buyer = new DeleteCollectBuyerRequest();
				buyer.addBuyer(id);
				request = buyer;
				break;
			case 3:
				urlString = "http://api.fabricshop.example/api/Blog/DeleteCollectblog?";
				DeleteCollectblogRequest blog = new DeleteCollectblogRequest();
				blog.setBlogCollectId(id);
				request = blog;
				break;
			default:
				return null;
		}
		HttpUtil httpUtil = new HttpUtil(urlString);
		BaseResponse response;
		// A non-null request marks the JSON kinds. Only the form branch calls initParams and adds
		// UserId, and key is set exactly when request is null.
		if (request != null) {
			response = httpUtil.postJSON(request, BaseResponse.class);
		} else {
			httpUtil.initParams();
			httpUtil.addParam(key, id);
			httpUtil.addParam("UserId", Constant.authenUserId);
			response = httpUtil.post(BaseResponse.class);
		}
		return response;
	}

	/**
	 * Posts an order review as JSON to the same endpoint that addValuation uses with form fields.
	 */
	public static BaseResponse orderComment(OrderCommentRequest orderCommentRequest) {
			String urlString = "http://api.fabricshop.example/api/Product/Comment?";
			HttpUtil httpUtil = new HttpUtil(urlString);
			return httpUtil.postJSON(orderCommentRequest ,BaseResponse.class);
	}
	
	/**
	 * Pages through group-buy products; no user id is sent.
	 */
	public static ListBaseResponse<BaseDataResponse<GroupBuyProduct>> getGroupBuyProducts(int page, int pageSize){
		String urlString = "http://api.fabricshop.example/api/Product/GetGroupBuyProducts?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("pageIndex", page);
		httpUtil.addParam("pageSize", pageSize);
		return httpUtil.get(new TypeToken<ListBaseResponse<BaseDataResponse<GroupBuyProduct>>>(){});
	}
	
	/**
	 * Pages through buyers, filtered by userName.
	 */
	public static ListBaseResponse<BaseDataResponse<BuyerListInfo>> getBuyerListInfo(String userName,
																					int page, int pageSize) {
		String urlString = "http://api.fabricshop.example/api/UserBuyer/GetBuyerArea?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("pageIndex", page);
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("UserName", userName);
		return httpUtil.get(new TypeToken<ListBaseResponse<BaseDataResponse<BuyerListInfo>>>(){});
	}
	
	/**
	 * Designer counterpart of getBuyerListInfo, with the same parameters.
	 */
	public static ListBaseResponse<BaseDataResponse<DesignerListInfo>> getDesignerListInfo(String userName,
																					int page, int pageSize) {
		String urlString = "http://api.fabricshop.example/api/UserBuyer/GetDesignerArea?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("pageIndex", page);
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("UserName", userName);
		return httpUtil.get(new TypeToken<ListBaseResponse<BaseDataResponse<DesignerListInfo>>>(){});
	}

	/**
	 * Collects a buyer as JSON, with id going into BuyerId and fType into CurrentType. The
	 * argument order is id first, the reverse of cancelFavorites.
	 */
	public static BaseResponse addFavorites(int id, int fType) {
		String urlString = "http://api.fabricshop.example/api/UserBuyer/BuyerCollect?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		AddFavoritesRequest request = new AddFavoritesRequest();
		request.setBuyerId(id);
		request.setCurrentType(fType);
		return httpUtil.postJSON(request, BaseResponse.class);
		}

	/**
	 * Fetches the buyer ranking; no input is added.
	 */
	public static ListBaseResponse<BaseDataResponse<BuyerRanking>> getUserBuyerRanking(){
		String urlString =  "http://api.fabricshop.example/api/UserBuyer/GetUserBuyerRanking?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		return httpUtil.get(new TypeToken<ListBaseResponse<BaseDataResponse<BuyerRanking>>>(){});
	}

	/**
	 * Posts a buyer invitation object as JSON.
	 */
	public static BaseResponse saveBuyerInvite(BuyerInviteRequest invite){
		String urlString =  "http://api.fabricshop.example/api/UserBuyer/BuyerInvite?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		return httpUtil.postJSON(invite , BaseResponse.class);
	}

	/**
	 * Pages through purchase listings filtered by trade area and product name.
	 */
	public static ListBaseResponse<PurchaseListResponse> getPurchaseList(int pageIndex,int pageSize,String tradeArea,String productName) {

		String listUri = "http://api.fabricshop.example/api/Purchase/GetPurchaseList?";
		HttpUtil httpUtil = new HttpUtil(listUri);
		httpUtil.initParams();
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("pageIndex", pageIndex);
		httpUtil.addParam("tradeArea", tradeArea);
		httpUtil.addParam("productName", productName);
		return httpUtil.get(new TypeToken<ListBaseResponse<PurchaseListResponse>>() {});
	}
	
	/**
	 * Pages through blog posts of one user type.
	 */
	public static ListBaseResponse<BlogListByTypeResponse> getBlogListByUserType(int usertype, int pageIndex, int pageSize) {

		String listUri = "http://api.fabricshop.example/api/Blog/GetBlogListByUserType?";
		HttpUtil httpUtil = new HttpUtil(listUri);
		httpUtil.initParams();
		httpUtil.addParam("userid", "1364654684");
		httpUtil.addParam("usertype", usertype);
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("pageIndex", pageIndex);
		
		return httpUtil.get(new TypeToken<ListBaseResponse<BlogListByTypeResponse>>() {});
	}
	
	/**
	 * Pages through one blog post's comments; this is the only blog call here sent over HTTPS.
	 */
	public static ListBaseResponse<BlogCommentsResponse> getBlogComments(int blogId, int pageIndex, int pageSize) {

		
		String listUri = "https://api.fabricshop.example/api/Blog/GetBlogComments?";
		HttpUtil httpUtil = new HttpUtil(listUri);
		httpUtil.initParams();
		httpUtil.addParam("userid", "1364654684");
		httpUtil.addParam("blogId", blogId);
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("pageIndex", pageIndex);
		
		return httpUtil.get(new TypeToken<ListBaseResponse<BlogCommentsResponse>>() {});
	}

	/**
	 * Pages through industry articles filtered by title. The keys here are PageSize and PageIndex
	 * with capitals, unlike most paged calls.
	 */
	public static IndustryRespone industryInfo(String title,int pageIndex,int pageSize) {
		String industry = "http://api.fabricshop.example/api/Industry/GetIndustryInfoList?";
		HttpUtil httpUtil = new HttpUtil(industry);
		httpUtil.initParams();
		httpUtil.addParam("Title", title);
		httpUtil.addParam("PageSize", pageSize);
		httpUtil.addParam("PageIndex", pageIndex);
		
		return httpUtil.get(IndustryRespone.class);
	}
	
	/**
	 * Favorites a product with a tag and remark for the given userId, posted as form fields.
	 */
	public static AddToFavoriteResponse addToFavorite(String tag, String remark, int productId, String userId) {
		String addToFavorite = "http://api.fabricshop.example/api/Product/AddToFavorite";
		HttpUtil httpUtil = new HttpUtil(addToFavorite);
		httpUtil.initParams();
		
		httpUtil.addParam("ProductId", productId);
		httpUtil.addParam("Tag", tag);
		httpUtil.addParam("Remark",remark);
		httpUtil.addParam("UserId",userId);
		
		return httpUtil.post(AddToFavoriteResponse.class);
	}
	
	/**
	 * Pages through expert posts tied to a product; the keys productid, pageindex and pagesize are
	 * all lower case here.
	 */
	public static ExpertEvaluateResponse getExpertEvaluateList(String userId, int productid, int pageindex, int pagesize){
		String expertList = "http://api.fabricshop.example/api/Blog/GetBlogListByProduct?";
		HttpUtil httpUtil = new HttpUtil(expertList);
		httpUtil.initParams();
		httpUtil.addParam("userId", userId);
		httpUtil.addParam("productid", productid);
		httpUtil.addParam("pageindex", pageindex);
		httpUtil.addParam("pagesize",pagesize);
		return httpUtil.get(ExpertEvaluateResponse.class);
	}
	
	/**
	 * Checks for an app upgrade; nothing is added beyond initParams.
	 */
	public static UpgradeResponse upgrade() {
		String upgrade = "http://api.fabricshop.example/api/Common/Upgrade?";
		HttpUtil httpUtil = new HttpUtil(upgrade);
		httpUtil.initParams();
		return httpUtil.get(UpgradeResponse.class);
	}

	/**
	 * Pages through buyers filtered by territory, cloth category, work years and user name;
	 * pageSize precedes pageIndex in both the signature and the keys sent.
	 */
	public static ListBaseResponse<BaseDataResponse<GetUserBuyerListData>> getUserBuyerList(String territory,String clothCategory,int workYear,int pageSize,int pageIndex,String userName) {

			String urlString = "http://api.fabricshop.example/api/UserBuyer/GetUserBuyerList?";
			HttpUtil httpUtil = new HttpUtil(urlString);
			httpUtil.initParams();
			httpUtil.addParam("Territory",territory);
			httpUtil.addParam("ClothCategory",clothCategory);
			httpUtil.addParam("WorkYear",workYear);
			httpUtil.addParam("PageSize",pageSize);
			httpUtil.addParam("PageIndex",pageIndex);
			httpUtil.addParam("UserName",userName);
			return httpUtil.get(new TypeToken<ListBaseResponse<BaseDataResponse<GetUserBuyerListData>>>(){});
	}

	/**
	 * Fetches one industry article for the given userId.
	 */
	public static IndustryDetailResponse industryDetail(int indinfoId,String userId) {
		String urlString = "http://api.fabricshop.example/api/Industry/GetIndustryInfoItem?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("IndinfoId", indinfoId);
		httpUtil.addParam("UserId", userId);
		return httpUtil.get(IndustryDetailResponse.class);
	}

	/**
	 * Collects an industry article for the signed-in user; the key is lower-case userId here.
	 */
	public static BaseResponse industryCollection(int industryInfoId) {
		String urlString = "http://api.fabricshop.example/api/Industry/PostCollectIndustry";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("IndustryInfoId", industryInfoId);
		httpUtil.addParam("userId", Constant.authenUserId);
		return httpUtil.post(BaseResponse.class);
	}

	/**
	 * Posts a comment on an industry article; the text goes under the key context.
	 */
	public static BaseResponse industryComment(int industryInfoId , String context){
		String urlString = "http://api.fabricshop.example/api/Industry/PostIndustryInfoComment";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("userId", Constant.authenUserId);
		httpUtil.addParam("IndustryInfoId", industryInfoId);
		httpUtil.addParam("context", context);
		return httpUtil.post(BaseResponse.class);
	}

	/**
	 * Pages through an article's comments, sending the signed-in user's id.
	 */
	public static GetIndustryInfoCommentResponse getIndustryInfoComment(int pageIndex , int pageSize , int indinfoId ){
		String urlString = "http://api.fabricshop.example/api/Industry/GetIndustryInfoComment?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("pageIndex", pageIndex);
		httpUtil.addParam("pageSize", pageSize);
		httpUtil.addParam("IndinfoId", indinfoId);
		httpUtil.addParam("userId", Constant.authenUserId);
		return httpUtil.get(GetIndustryInfoCommentResponse.class);
	}
	
	/**
	 * Removes an industry collection by its collection id, sent as Id.
	 */
	public static BaseResponse delIndustryInfoCollection(int collectionId) {
		String urlString = "http://api.fabricshop.example/api/Industry/PostDeleteCollectIndustry";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();
		httpUtil.addParam("Id", collectionId);
		httpUtil.addParam("UserId", Constant.authenUserId);
		return httpUtil.post(BaseResponse.class);
	}

	/**
	 * Fetches price dynamics of the given type.
	 */
	public static PriceDynamicResponse getPriceDynamicResponse(int type) {
		String url = "http://api.fabricshop.example/api/Industry/GetPriceDynamics?";
		HttpUtil httpUtil = new HttpUtil(url);
		httpUtil.initParams();
		httpUtil.addParam("Type",type);
		return httpUtil.get(PriceDynamicResponse.class);
	}

	/**
	 * Removes a collected article by article id, using a different key and endpoint from
	 * delIndustryInfoCollection.
	 */
	public static BaseResponse cancelIndustryInfoCollection(int articleId) {
		String url = "http://api.fabricshop.example/api/Industry/DelCollectArticle";
		HttpUtil httpUtil = new HttpUtil(url);
		httpUtil.initParams();
		httpUtil.addParam("ArticleId",articleId);
		httpUtil.addParam("UserId",Constant.authenUserId);
		return httpUtil.post(BaseResponse.class);
	}

	/**
	 * Fetches the details of one price dynamic; productId is sent under the key Id.
	 */
	public static PriceDynamicDetailResponse getPriceDynamicDetail(int type,int productId){
		String url = "http://api.fabricshop.example/api/Industry/GetPriceDynamicsDetails?";
		HttpUtil httpUtil = new HttpUtil(url);
		httpUtil.initParams();
		httpUtil.addParam("Type",type);
		httpUtil.addParam("Id",productId);
		return httpUtil.get(PriceDynamicDetailResponse.class);
	}

  /**
   * Looks up a third-party login by OpenId with a GET. type goes out as Thirdpart here, while
   * bindThirdPartyLogin sends the same value as OpenIdType.
   */
  public static BaseResponse getThirdPartyLogin(String openId,String type) {

	  String urlString = "http://api.fabricshop.example/api/Account/ThirdPartyLogin?";
	  HttpUtil httpUtil = new HttpUtil(urlString);
	  httpUtil.initParams();
	  httpUtil.addParam("OpenId",openId);
	  httpUtil.addParam("Thirdpart",type);

	  return httpUtil.get(BaseResponse.class);
  }

	/**
	 * Binds a third-party identity together with its profile fields by form POST and decodes a
	 * LoginResponse. gender is a String here, unlike the int in saveUserInfo.
	 */
	public static LoginResponse bindThirdPartyLogin(String openId,String type ,
													String nickname,String gender,String avatar,
													String country, String city,String province){
		String urlString = "http://api.fabricshop.example/api/Account/ThirdPartyBind?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();

		httpUtil.addParam("OpenId",openId);
		httpUtil.addParam("OpenIdType",type);
		httpUtil.addParam("Nickname",nickname);
		httpUtil.addParam("Gender",gender);
		httpUtil.addParam("Avatar",avatar);
		httpUtil.addParam("Country",country);
		httpUtil.addParam("City",city);
		httpUtil.addParam("Province",province);

		return httpUtil.post(LoginResponse.class);
	}

	// Reports the payment result of an order; the signature is not sent.
	public static BaseResponse orderPayResult(String orderId , String tradeTime , String tradeNo ,
								double tradeAmount ,
				int paymentTypeId , String paymentTypeName , String signature){
		// Posts the trade time, number, amount and payment type as form fields under the order,
		// with the user id taken from Constant.
		String urlString = "http://api.fabricshop.example/api/Order/Pay?";
		HttpUtil httpUtil = new HttpUtil(urlString);
		httpUtil.initParams();

		httpUtil.addParam("UserId",Constant.authenUserId);
		httpUtil.addParam("OrderId" , orderId);
		httpUtil.addParam("TradeTime" , tradeTime);
		httpUtil.addParam("TradeNo" , tradeNo);
		httpUtil.addParam("TradeAmount", tradeAmount);
		httpUtil.addParam("PaymentTypeId", paymentTypeId);
		httpUtil.addParam("PaymentTypeName", paymentTypeName);

		return (BaseResponse) httpUtil.post(BaseResponse.class);

	}
}
