/*
 * Wraps Google sign-in and Play in-app purchases as static methods that share one sign-in client,
 * an init flag and a queue of purchase tokens. Login, QueryPrice, Pay and CheckUnconsumeOrders run
 * Init the first time they are called. Init builds the client and registers the purchase callbacks
 * with GooglePay. Paid tokens are saved locally as paid, queued and then consumed; each consume
 * response takes the next queued token, marks its order consumed and sends it to the server, and a
 * successful server check removes the local record. CheckUnconsumeOrders restarts that path from
 * whatever state each stored order had reached, and sign-in results arrive through
 * onActivityResult.
 */
package com.calvonia.mars.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.calvonia.mars.MarsSDK;
import com.calvonia.mars.base.GooglePlayConnectCallBack;
import com.calvonia.mars.base.MarsUser;
import com.calvonia.mars.data.ErrConfig;
import com.calvonia.mars.data.MarsData;
import com.calvonia.mars.data.model.request.HttpHelp;
import com.calvonia.mars.ui.pay.GooglePay;
import com.calvonia.mars.ui.pay.OnPurchaseCallBack;
import com.calvonia.mars.ui.pay.OrderCallBack;
import com.calvonia.mars.ui.pay.PreferencesUtils;
import com.calvonia.mars.ui.pay.QueryPriceCallBack;
import com.calvonia.netlibrary.okhttp.listener.DisposeDataListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

public class GoogleUtil {
    /**
     * Request code given to startActivityForResult; onActivityResult handles only results that
     * carry this same code.
     */
    private static final int RC_SIGN_IN = 9001;

    private static GoogleSignInClient mGoogleSignInClient;

    /**
     * Set by the callers of Init, not by Init itself, so a direct Init call leaves it false and
     * the next guarded call runs Init again.
     */
    private static Boolean isInit = false;
    /**
     * Becomes true only after a sign-in result succeeds; Logout refuses to act while it is false.
     */
    private static Boolean isLogin = false;

    /**
     * Tokens waiting for consume responses, read in order by getNextToken; setTokens replaces the
     * list, setToken refills it with one entry, and both reset tokenIndex to 0.
     */
    static ArrayList<String> tokenList = new ArrayList<String>();
    static int tokenIndex = 0;
    static GooglePlayConnectCallBack mConnectCallBack;
    static Activity mActivity;

    /**
     * Only the first call initialises, and its wrapper forwards onConnect to connectCallBack. On
     * later calls connectCallBack is ignored because the callback registered by the first init
     * stays in place. The sign-in screen opens on every call.
     */
    public static void Login(Activity act, String googleClientId, GooglePlayConnectCallBack connectCallBack) {
        if (!isInit) {
            mActivity = act;
            Init(act, googleClientId, new GooglePlayConnectCallBack() {
                @Override
                public void onConnect() {
                    if (connectCallBack != null) {
                        connectCallBack.onConnect();
                    }
                }
            });
            isInit = true;
        }
        Log.e(TAG, "点击google登录");
        // mGoogleSignInClient is assigned only in Init, so this call relies on Init having run
        // here or in an earlier guarded call.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        act.startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    /**
     * Requests the account email because handleSignInResult stores it as the Google uid. The
     * OnPurchaseCallBack built here starts the path from paid to consumed.
     */
    public static void Init(Activity act, String googleClientId, GooglePlayConnectCallBack connectCallBack) {
        mConnectCallBack = connectCallBack;

        mActivity = act;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(act, gso);
        GooglePay.init(act, new OnPurchaseCallBack() {
            @Override
            public void onPaySuccess(List<Purchase> purchases) {
                // Each token is saved as paid before any consume request is sent. If the app stops
                // in between, CheckUnconsumeOrders finds the token in paid state and consumes it.
                ArrayList<String> arrayList = new ArrayList<String>();
                for (Purchase purchase : purchases) {
                    Log.e(TAG, "支付成功: " + purchase.getSku());
                    String purchaseToken = purchase.getPurchaseToken();
                    MarsData user = MarsSDK.getUserData();
                    Log.e(TAG, "tradeno: " + user.getTradeNo() + " token:" + purchaseToken);

                    // Every purchase in the batch is recorded under the trade number currently
                    // held in user data.
                    PreferencesUtils.updateOrder(user.getTradeNo(), purchaseToken, PreferencesUtils.OrderStatus.paid, "");
                    arrayList.add(purchaseToken);
                    Log.e(TAG, "本地保存: " + purchase.getSku() + " token:" + purchaseToken);
                }
                // The queue is filled before any consume starts so that each onConsumeSuccess can
                // take one token. With purchases A then B, the first response reads index 0 (A)
                // and the second reads index 1 (B). Responses are matched by arrival order, not by
                // the out value.
                setTokens(arrayList);
                for (Purchase purchase : purchases) {
                    Log.e(TAG, "发送消耗: " + purchase.getSku());
                    GoogleConsume(purchase);
                }
            }

            @Override
            public void onUserCancel() {
                Log.e(TAG, "支付取消");
                // On cancel, the record keyed by TakeTradeNo's result is removed, so
                // CheckUnconsumeOrders will not replay it.
                PreferencesUtils.removeToken(MarsSDK.getUserData().TakeTradeNo());
            }

            @Override
            public void responseCode(int responseCode) {
                Log.e(TAG, "错误码" + responseCode);
                // Any other billing response code also removes the stored record for the current
                // trade.
                PreferencesUtils.removeToken(MarsSDK.getUserData().TakeTradeNo());
            }

            @Override
            public void onConnect() {
                Log.e(TAG, "google play onConnect");
                if (connectCallBack != null) {
                    connectCallBack.onConnect();
                }
            }
        });
    }


    /**
     * Runs for every consume response, whatever its result code. It takes the next queued token,
     * looks up the order and SKU saved for that token, reports the price when it is known, marks
     * the order consumed and starts the server check.
     */
    public static void onConsumeSuccess(BillingResult billingResult, String out) {
        Log.e(TAG, "消耗成功: " + billingResult.toString() + "->" + out);

        String token = getNextToken();
        String orderid = PreferencesUtils.getOrderIdByToken(token);
        String skuId = PreferencesUtils.getSkuIdByToken(token);
        Log.e(TAG, "ordid: " + orderid + ",skuId:" + skuId);
        // An empty SKU, or one missing from mmPriceList, skips only the price report and the order
        // still moves on. For example, a stored price of "4.99" is passed to doPurchase as 4.99f.
        if (!skuId.isEmpty() && MarsSDK.mmPriceList.containsKey(skuId)) {
            String price = MarsSDK.mmPriceList.get(skuId);
            MarsSDK.mAFHelper.doPurchase(Float.valueOf(price));
            Log.e(TAG, "查询成功: skuId:" + skuId + ",price:" + price);
        }

        // Marking the order consumed before the server check means an interruption here leads
        // CheckUnconsumeOrders to repeat only the check, not the consume.
        PreferencesUtils.updateOrder(orderid, token, PreferencesUtils.OrderStatus.consumed, "");

        GooglePayCheck(token);
    }


    public static void GoogleConsume(Purchase purchase) {
        Log.e(TAG, "GoogleConsume: " + " sku:" + purchase.getSku() + " token:" + purchase.getPurchaseToken());
        // Every response is routed to onConsumeSuccess, which takes its token from the queue.
        GooglePay.consumeAsync(purchase, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String out) {
                onConsumeSuccess(billingResult, out);
            }
        });
    }

    /**
     * Used when only a stored token and SKU are known. The queue is reset to this single token so
     * that onConsumeSuccess takes it; the SKU is only logged.
     */
    public static void GoogleConsumeBySku(String token, String skuId) {
        Log.e(TAG, "-------------->GoogleConsumeBySku: " + skuId);
        setToken(token);
        GooglePay.consumeBySkuAsync(token, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String out) {
                onConsumeSuccess(billingResult, out);
            }
        });
    }

    public static void GooglePayCheck(String token) {
        // The token reaches the request only through setAndToken, because HttpHelp.GooglePayCheck
        // receives just the listener.
        MarsSDK.getUserData().setAndToken(token);
        Log.e(TAG, "GooglePayCheck: " + token);
        HttpHelp.GooglePayCheck(new DisposeDataListener() {
            @Override
            public void onSuccess(JSONObject responseObj) throws JSONException {
                Log.e(TAG, "验证google订单回调成功: " + responseObj.toString());
                // getString throws JSONException when out_trade_no is absent. The record is
                // removed only for a non-empty trade number; after a failure it stays for the next
                // CheckUnconsumeOrders pass.
                String out_trade_no = responseObj.getString("out_trade_no");
                if (!out_trade_no.isEmpty()) {
                    PreferencesUtils.removeToken(out_trade_no);
                }
            }

            @Override
            public void onFailure(Object responseObj) {
                Log.e(TAG, "验证google订单回调失败: " + responseObj.toString());
            }
        });
    }

    /**
     * Does nothing unless a sign-in succeeded in this process; isLogin is cleared only when a
     * client exists to sign out.
     */
    public static void Logout() {
        if (!isLogin) {
            Log.e(TAG, "google未登录");
            return;
        }
        Log.e(TAG, "点击google登出");
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut();
            isLogin = false;
        }

    }

    /**
     * connectCallBack is used only when this call performs the init. priceCallBack fires only for
     * a non-null list, so a query that returns null never calls it.
     */
    public static void QueryPrice(Activity act, List<String> skus, QueryPriceCallBack priceCallBack, GooglePlayConnectCallBack connectCallBack) {
        if (!isInit) {
            Init(act, MarsSDK.mMarsData.getGoogleClientID(), connectCallBack);
            isInit = true;
        }
        GooglePay.querySkuDetailsAsync(BillingClient.SkuType.INAPP, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                Log.d(TAG, "商品信息:" + billingResult.toString() + " billingResult:" + billingResult.getResponseCode());
                if (skuDetails != null) {
                    priceCallBack.onResult(skuDetails);
                }
            }
        }, skus);
    }

    /**
     * Queries details for one SKU and launches the billing flow for each entry returned; purchase
     * results come back through the callbacks registered in Init.
     */
    public static void Pay(Activity act, String skuid) {
        if (!isInit) {
            Init(act, MarsSDK.mMarsData.getGoogleClientID(), null);
            isInit = true;
        }
        GooglePay.querySkuDetailsAsync(BillingClient.SkuType.INAPP, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                Log.d(TAG, "商品信息:" + billingResult.toString() + " billingResult:" + billingResult.getResponseCode());
                if (skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        Log.d(TAG, "skuDetails:" + skuDetails.getSku());
                        Log.d(TAG, "商品信息:" + "$skuDetails");
                        GooglePay.launchBillingFlow(skuDetails);
                    }
                }

            }
        }, skuid);
    }

    /**
     * Handles orders stored as preorder and uses only the response code of a details query. OK
     * consumes the token, USER_CANCELED removes the stored order, and any other code leaves the
     * order for a later pass.
     */
    public static void CheckPay(String token, String skuid) {
        GooglePay.querySkuDetailsAsync(BillingClient.SkuType.INAPP, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                int responseCode = billingResult.getResponseCode();
                Log.d(TAG, "CheckPay:" + responseCode + " token:" + token + " skuId:" + skuid);
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    GoogleConsumeBySku(token, skuid);
                } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    PreferencesUtils.removeToken(PreferencesUtils.getOrderIdByToken(token));
                }
            }
        }, skuid);
    }

    /**
     * Must be forwarded from the host activity's onActivityResult; requests with other codes are
     * ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * Runs after the email has been stored as the Google uid; the server answer goes to
     * mLoginCheckListener.
     */
    private static void LoginSuccess() {
        Log.e(TAG, "p16ChkByGoogleLoginRequest " + MarsSDK.mMarsData.getGoogle_uid());
        HttpHelp.p16ChkByGoogleLoginRequest(mLoginCheckListener);
    }

    /**
     * The server's answer to a Google or Facebook account check: "3300" logs in.
     */
    static final DisposeDataListener mLoginCheckListener = new DisposeDataListener() {
        @Override
        public void onSuccess(JSONObject response) throws JSONException {
            try {
                // Every response goes to doShowErrMess before its code is checked, including 3300.
                ComUtil.doShowErrMess(MarsSDK.mAct, response);
                String s = response.getString("err_code");
                if (s.equals("3300")) {
                    // A 3300 response missing uid or token is reported as 2001, the same code used
                    // when parsing throws.
                    if (!response.has("uid") || !response.has("token")) {
                        MarsSDK.stateManager.onError(2001);
                        return;
                    }
                    //回调登录方法
                    String uid = String.valueOf(response.getLong("uid"));
                    MarsSDK.mMarsData.setOldUserId(uid);
                    String token = response.getString("token");
                    // ext_info is required as well: if it is missing, getString throws and the
                    // catch reports 2001, although setOldUserId has already run.
                    String ext_info = response.getString("ext_info");

                    ComUtil.doSaveUserDataToFile(MarsSDK.getContext(), uid, token, ext_info);

                    MarsUser eUser = new MarsUser();
                    eUser.setUid(uid);
                    eUser.setUserName(uid);
                    eUser.setToken(token);
                    MarsSDK.stateManager.onLoginSuccess(eUser, response.getInt("err_code"));
                } else {
                    // Any other err_code is passed on as the error; a non-numeric code throws and
                    // becomes 2001.
                    MarsSDK.stateManager.onError(response.getInt("err_code"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MarsSDK.stateManager.onError(2001);
            }
        }

        @Override
        public void onFailure(Object responseObj) {
            // A network failure only shows a toast; stateManager receives no callback.
            Toast.makeText(MarsSDK.getContext(), ErrConfig.ERR_DESC_NETWORK_ANOMALY, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * getResult throws ApiException when sign-in fails or is cancelled, and its status code goes
     * to onError. isLogin is set once the server request has started, without waiting for its
     * answer.
     */
    private static void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);

            Log.e(TAG, "google登录成功" + account.getIdToken() + " " + account.getEmail());

            MarsSDK.mMarsData.setGoogle_uid(account.getEmail());

            LoginSuccess();

            isLogin = true;
        } catch (ApiException e) {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());

            MarsSDK.stateManager.onError(e.getStatusCode());
        }
    }

    private static void setTokens(ArrayList<String> tokens) {
        // Installs the caller's list itself, so setToken later clears this same list object.
        tokenList = tokens;
        tokenIndex = 0;
    }

    /**
     * Returns the token at the current index and advances the index; it is called once per consume
     * response.
     */
    private static String getNextToken() {
        String res = tokenList.get(tokenIndex);
        tokenIndex++;
        return res;
    }

    /**
     * Empties whatever list setTokens last installed and leaves this token alone at index 0.
     */
    private static void setToken(String token) {
        tokenList.clear();
        tokenList.add(token);
        tokenIndex = 0;
    }

    /**
     * Each stored order resumes from the step after its saved state.
     */
    public static void CheckUnconsumeOrders(Activity act) {
        if (!isInit) {
            Init(act, MarsSDK.mMarsData.getGoogleClientID(), null);
            isInit = true;
        }

        PreferencesUtils.foreachToken(new OrderCallBack() {
            @Override
            public void onVisit(String order, String token, String skuId, int stateId) {
                Log.e(TAG, "处理未完成订单 order:" + order + " token:" + token + " productid:" + skuId + " state:" + stateId);
                MarsData user = MarsSDK.getUserData();
                // stateId is read as an OrderStatus ordinal, so the enum's declared order must
                // match the order used when records were written.
                PreferencesUtils.OrderStatus state = PreferencesUtils.OrderStatus.values()[stateId];
                switch (state) {
                    // Each case first sets the trade number so that user data names this order
                    // while its step runs; states not listed here are skipped.
                    case preorder:
                        user.setTradeNo(order);
                        // Payment was never confirmed, so CheckPay decides whether to consume or
                        // drop the order.
                        CheckPay(token, skuId);
                        break;
                    case paid:
                        user.setTradeNo(order);
                        // Paid but never consumed, so the consume is sent again.
                        GoogleConsumeBySku(token, skuId);
                        break;
                    case consumed:
                        user.setTradeNo(order);
                        // Already consumed, so only the server check remains.
                        GooglePayCheck(token);
                        break;
                }
            }
        });
    }

}
