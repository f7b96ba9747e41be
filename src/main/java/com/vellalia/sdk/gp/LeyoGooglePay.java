/*
 * Wraps Google Play Billing in a singleton for one-time in-app products. init connects once, and
 * m_IsClientConnected follows the connection state through the state listener. pullProductInfoList
 * fetches the SKU details once and caches them. pay looks up a cached SKU, stores the purchase
 * callback and launches the billing flow. The result arrives in onPurchasesUpdated, which goes
 * through handlePurchase to consume the order and report success, or else reports cancel or
 * failure. Each result method calls the stored callback at most once and then clears it. Calls
 * must follow this order: init, wait for the connection, pull the products, then pay.
 */
package com.vellalia.sdk.gp;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.vellalia.sdk.ta.ThinkingAnalyticsSDKUtil;

import java.util.List;

/**
 * 
 * @des Google支付
 */
public class LeyoGooglePay {
	
	private String TAG = "system.out";
	/**
	 * Only controls logging of the SKU details response.
	 */
	private boolean m_IsDebug = true;
	private Activity m_BindActivity; //绑定时的Activity
	private boolean m_IsInited = false;
	private BillingClient m_BillingClient;
	private BillingClientStateListener m_BillingClientStateListener;
	/**
	 * Becomes true only after a setup result of OK, and false on disconnect. It gates product
	 * pulls and decides whether a purchase error triggers a reconnect.
	 */
	private boolean m_IsClientConnected = false;
	/**
	 * Null means no successful fetch has happened yet. Once it is set, later pulls return it
	 * without asking the store again.
	 */
	private List<SkuDetails> m_ProductList = null; //拉取到的商品列表
	/**
	 * Kept so that getProductInfo can retry the pull using the same ids.
	 */
	private List<String> m_CacheNeedPullProductList = null; //记录需要拉取的商品列表
	private LeyoGooglePayProductListCallback m_PullProductCallback = null;
	/**
	 * Holds the one pending purchase callback. Purchase results that arrive while it is null are
	 * not reported to anyone.
	 */
	private LeyoGooglePayPurchaseCallback m_PurchaseCallback = null;
	private static LeyoGooglePay m_Inst;
	
	public static LeyoGooglePay getInstance(){
		if(m_Inst == null){
			m_Inst = new LeyoGooglePay();
		}
		return m_Inst;
	}
	
	/**
	 * 初始化
	 * @param activity Activity
	 */
	public void init(Activity activity) {
		// Repeated init calls are ignored, so the Activity from the first call stays bound.
		if(m_IsInited){
			Log.e(TAG,"------->>>>>>>>init...........重复初始化 ");
			return;
		}
		
		m_IsInited = true;
        m_BindActivity = activity;
        connectGooglePay();
	}
	
	/**
	 * 开始连接谷歌支付服务端
	 */
	private void connectGooglePay() {
		//当前事件的监听响应
	    PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
	        @Override
	        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
	        	int code = billingResult.getResponseCode();
        		String msg = billingResult.getDebugMessage();
	        	Log.i(TAG,"------->>>>>>>>onPurchasesUpdated...........code: "+code+" ,msg: "+msg);
	        	
	        	// OK with a purchase list means each purchase is handled. Every other code is
	        	// first reported to analytics and then sorted into already owned, cancelled or
	        	// other.
	        	if (code == BillingResponseCode.OK && purchases != null) {
	                for (Purchase purchase : purchases) {
	                	handlePurchase(purchase);
	                }
	            } else {
	            	// The response code is sent as text in the second argument, and the first
	            	// argument is left empty.
	            	ThinkingAnalyticsSDKUtil.purchaseEvent("", ""+code);
	            	
	            	if (code == BillingResponseCode.ITEM_ALREADY_OWNED) {
	                	// For an owned item, the store's owned purchases are fetched and each one
	                	// goes through handlePurchase. An earlier unconsumed purchase can
	                	// therefore still be consumed and reported as a success.
	                	queryPurchases();
	                }else if(code == BillingResponseCode.USER_CANCELED){
	                	purchaseCancel();
	                }else{
	                	purchaseFail(msg);
	                	//连接断开主动发起重连
	                	if(!m_IsClientConnected){
		    				// A reconnect is attempted only on this generic error path, and only
		    				// while the flag shows no connection.
		    				m_BillingClient.startConnection(m_BillingClientStateListener);
		    			}
	                }
	            }
	        }
	    };
		//初始化BillingClient
		m_BillingClient = BillingClient.newBuilder(m_BindActivity).setListener(listener).enablePendingPurchases().build();
		//连接谷歌支付服务端的状态反馈
		m_BillingClientStateListener = new BillingClientStateListener(){
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				int respCode = billingResult.getResponseCode();
				Log.i(TAG,"------->>>>>>>>onBillingSetupFinished...........responseCode: "+respCode);
				// Setup codes other than OK leave the flag unchanged.
				if(respCode == BillingResponseCode.OK){
					m_IsClientConnected = true;
				}
			}
			
			@Override
			public void onBillingServiceDisconnected() {
				// Clearing the flag makes later product pulls fail fast, and lets a purchase error
				// trigger a reconnect.
				m_IsClientConnected = false;
				Log.e(TAG,"------->>>>>>>>onBillingServiceDisconnected........... ");
			}
		};
		//开始连接(启动)
		m_BillingClient.startConnection(m_BillingClientStateListener);
	}
	
	/**
	 * 查询购买信息，继续处理订单数据
	 */
	private void queryPurchases(){
	    //查询购买信息
	    m_BillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
	        @Override
	        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
	            // An error code or an empty list is reported as one fixed failure message.
	            if (billingResult.getResponseCode() == BillingResponseCode.OK && !purchasesList.isEmpty()) {
	                for (Purchase purchase : purchasesList) {
	                    handlePurchase(purchase);
	                }
	            }else{
	            	Log.e(TAG,"------->>>>>>>>onQueryPurchasesResponse...........code: "+billingResult.getResponseCode()+" ,msg: "+billingResult.getDebugMessage());
	            	purchaseFail("queryPurchases is error");
	            }
	        }
	    });
	}
	
	/**
	 * 拿到购买完成的订单数据，对订单进行处理
	 * @param purchase        购买数据
	 */
	private void handlePurchase(Purchase purchase) {
		// Only PURCHASED leads to success. PENDING and any other state are reported as failures.
		int state = purchase.getPurchaseState();
		if(state == Purchase.PurchaseState.PURCHASED){ // 购买成功
            // A purchase that is already acknowledged is treated as a failure. An unacknowledged
            // one is consumed and reported at once.
            if (!purchase.isAcknowledged()) {
                // Consumption runs asynchronously and its result is only logged, so success is
                // reported without waiting for it.
                consumeOrder(purchase);
                purchaseSuccess(purchase);
            }else{
            	purchaseFail("已经消耗过此订单");
			}
        }else if(state == Purchase.PurchaseState.PENDING){ //检测到有待决的订单
        	purchaseFail("purchaseState is PENDING");
        }else{ //UNSPECIFIED_STATE
        	purchaseFail("purchaseState is UNSPECIFIED_STATE");
        }
	}
	
	/**
	 * 测定购买成功
	 */
	private void purchaseSuccess(Purchase purchase){
		try{
            if (m_PurchaseCallback != null) {
                // The callback is cleared only after onSuccess returns. If onSuccess throws, the
                // same callback then receives onCancel.
                m_PurchaseCallback.onSuccess(purchase);
                m_PurchaseCallback = null;
            }
        }catch (Exception e){
        	 Log.e(TAG,"------->>>>>>>>purchaseSuccess...........Exception: "+e.getMessage());
             if(m_PurchaseCallback!=null){
            	 m_PurchaseCallback.onCancel();
             }
        }
	}
	
	/**
	 * 购买失败
	 */
	private void purchaseFail(String errMsg){
		if(m_PurchaseCallback!=null){
			m_PurchaseCallback.onFailed(errMsg);
			m_PurchaseCallback = null;
		}
	}
	
	/**
	 * 购买取消
	 */
	private void purchaseCancel(){
		if(m_PurchaseCallback!=null){
			m_PurchaseCallback.onCancel();
			m_PurchaseCallback = null;
		}
	}
	
	/**
     * 消耗订单
     * @param purchase        购买数据
     */
    private void consumeOrder(Purchase purchase) {
    	// The purchase token tells the store which order to consume.
    	ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        m_BillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
            	if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    Log.i(TAG,"------->>>>>>>>onConsumeResponse...........consume order is success ");
                }else{
                	Log.e(TAG,"------->>>>>>>>onConsumeResponse...........consume order is failed, detail -> code:"+billingResult.getResponseCode()+", msg:"+billingResult.getDebugMessage());
                }
            }
        });
    }
    
  	/**
  	 * 从拉取到的商品列表中获取ProductId的商品
  	 * 如果商品列表为空，则再主动拉取一次
  	 * @param productId 商品ID
  	 */
  	private SkuDetails getProductInfo(String productId){
  		// Searches the cached list by SKU and returns null when no SKU matches.
  		if(this.m_ProductList != null && this.m_ProductList .size()>0){//商品列表有数据
             for (int i = 0; i < m_ProductList.size(); i++) {
             	SkuDetails product = m_ProductList.get(i);
	            String gameProductId = product.getSku();
	            if(productId.equals(gameProductId)){
	            	 return product;
	            }
             }
  		}else{//商品列表无法获取
        	if(m_CacheNeedPullProductList!=null){
           	 // The pull is retried with the cached ids, but this call still returns null. The
           	 // current pay attempt therefore fails, and only later calls can use the refreshed
           	 // list.
           	 pullProductInfoList(m_CacheNeedPullProductList, m_PullProductCallback);
            }
        }
        return null;
  	}
  	
  	/**
  	 * 拉取商品信息列表
  	 */
  	public void pullProductInfoList(List<String> productIdList, final LeyoGooglePayProductListCallback callBack){
  		// The ids are saved before the connection check, so a failed attempt can be retried later
  		// from getProductInfo.
  		m_CacheNeedPullProductList = productIdList;
  		m_PullProductCallback = callBack;
  		
  		// There is no waiting for the connection: the callback fails straight away.
  		if(!m_IsClientConnected){
  			Log.e(TAG,"------->>>>>>>>pullProductInfoList...........客户端还未与google商店建立好连接 ");
  			if(m_PullProductCallback!=null){
  				m_PullProductCallback.onFailed("客户端还未与google商店建立好连接");
  				m_PullProductCallback = null;
  			}
  			return;
  		}
  		
  		// The cached list is returned as it is, even when the requested ids differ from those
  		// first fetched.
  		if(m_ProductList != null){
  			Log.e(TAG,"------->>>>>>>>pullProductInfoList...........商品已经拉取过了，无需重复拉取 ");
  			if(m_PullProductCallback!=null){
  				m_PullProductCallback.onSuccess(m_ProductList);
  				m_PullProductCallback = null;
  			}
  			return;
  		}
  		
	    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
	    params.setSkusList(productIdList).setType( BillingClient.SkuType.INAPP);
	    m_BillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener(){
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> productList) {
				
				if(m_IsDebug){
		        	Log.i(TAG,"------->>>>>>>>onSkuDetailsResponse........... "+productList);
		        }
				
				// An OK response with an empty list still counts as success and is cached, so that
				// empty list is never fetched again.
				if(billingResult.getResponseCode() == BillingResponseCode.OK && productList!=null){
					m_ProductList = productList;
					if(m_PullProductCallback!=null){
						m_PullProductCallback.onSuccess(m_ProductList);
					}
				}else{
					if(m_PullProductCallback!=null){
						m_PullProductCallback.onFailed(billingResult.getDebugMessage());
					}
					Log.e(TAG,"------->>>>>>>>onSkuDetailsResponse...........未拉取到任何商品,code: "+billingResult.getResponseCode()+" ,msg: "+billingResult.getDebugMessage());
				}
				
				// Cleared after either outcome, so each pull callback fires only once.
				m_PullProductCallback = null;
			}
	    });
  	}
  	
  	/**
  	 * 购买sdk流程
  	 * @param productId 购买商品ID
  	 * @param productDesp 作为ObfuscatedProfileId传入
  	 * @param productName 作为ObfuscatedAccountId传入
  	 */
  	public void pay(String productId, String productDesp, String productName, LeyoGooglePayPurchaseCallback callBack){
  		final SkuDetails product = getProductInfo(productId);
  		
  		if(product!=null){
  			// The callback is stored only when the product exists, and it replaces any earlier
  			// pending callback.
  			m_PurchaseCallback = callBack;
  			BillingFlowParams flowParams = BillingFlowParams.newBuilder().setObfuscatedAccountId(productName).setObfuscatedProfileId(productDesp)
  			  .setSkuDetails(product).build();
  			//返回代码，通知您启动流请求是否成功。
  			BillingResult billingResult = m_BillingClient.launchBillingFlow(m_BindActivity, flowParams);
  			int code = billingResult.getResponseCode();
  			// Only a successful launch is reported to analytics. A launch code that is not OK is
  			// not passed to the callback here.
  			if(code == BillingResponseCode.OK){
  		    	ThinkingAnalyticsSDKUtil.purchaseEvent("6", "");
  			}
  		}else{
  			Log.e(TAG,"------->>>>>>>>pay...........不存在的商品 ");
  			// For an unknown product, the callback is called directly and never stored.
  			callBack.onFailed("不存在的商品");
  		}
  	}
}
