/*
 * Bridges a Cocos2d-x game to the Facebook Android SDK. Native code calls the static methods to
 * log in, request permissions, share links, log app events and make Graph API calls, and every
 * result returns through a native* method posted to the GL thread. init must run first, on the
 * instance from getInstance, because the login, share, event and API methods use the stored
 * activity and that instance. Login and permission requests share one registered callback, so
 * _tag_per decides whether a result goes to nativeOnLogin or nativeOnPermission. The host activity
 * must forward onActivityResult here, or those callbacks never fire.
 */
package com.pridelor.commonlib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.I_2;
import com.facebook.N_2;
import com.facebook.O_2;
import com.facebook.S_2;
import com.facebook.a_2;
import com.facebook.appevents.o_2;
import com.facebook.login.D_2;
import com.facebook.login.F_2;
import com.facebook.login.t_2;
import com.facebook.m_2;
import com.facebook.r_2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import o0.f_2;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class FacebookAndroid{
	private static String TAG = "Facebook";

	// Login
	private final static int FB_LOGIN_SUCCESS = 0;
	/**
	 * The login codes, 0 to 4, are the first argument passed to nativeOnLogin, so native code must
	 * use the same numbers.
	 */
	private final static int FB_LOGIN_CANCELLED = 1;
	private final static int FB_LOGIN_FAILED = 2;
	private final static int FB_LOGIN_AUTH_FAILED = 3;
	private final static int FB_LOGIN_ALREADY_LOGIN = 4;

	// Permission
	private final static int FB_REQUEST_PERMISSION_SUCCESS_ALL = 0;
	/**
	 * Codes 0 to 3 go to nativeOnPermission, and the share codes below go to nativeOnShared.
	 */
	private final static int FB_REQUEST_PERMISSION_SUCCESS_PARTIAL = 1;
	private final static int FB_REQUEST_PERMISSION_CANCELLED = 2;
	private final static int FB_REQUEST_PERMISSION_FAILED = 3;
	private final static int FB_SHARE_SUCCESS =0;
	private final static int FB_SHARE_CANCELLED = 1;
	private final static int FB_SHARE_FAILED=2;

	/**
	 * Holds either "Login" or "Permission" and starts as "Login". The shared login callback reads
	 * it to choose which native method gets the result.
	 */
	private String _tag_per="Login";
	private ArrayList<String> _requestpermissions = new ArrayList<String>();
	/**
	 * Used only on the "Permission" path. It counts how many entries of _requestpermissions appear
	 * in the set checked in loginOnSuccess, and the request methods reset it to 0.
	 */
	private int Per_num = 0;

	/**
	 * Static and set only by init. Calls that run before init find it null.
	 */
	private static Cocos2dxActivity _activity = null;

	/**
	 * Created in init and shared by the login and share callbacks. It only receives results that
	 * onActivityResult passes to it.
	 */
	private m_2 callbackmanager = null;

	private static FacebookAndroid instance;

	/**
	 * Creates the instance lazily. init writes through the static instance field, so this must be
	 * called before init.
	 */
	public static FacebookAndroid getInstance() {
		if(instance == null) {
			instance = new FacebookAndroid();
		}
		return instance;
	}


	public void init(Cocos2dxActivity activity) {
		_activity = activity;
		// The same callback manager is registered with the login object and the share dialog, so
		// one onActivityResult call serves both.
		instance.callbackmanager = m_2.a_2.a();
		try {
			D_2.i().s(instance.callbackmanager, new com.facebook.o_2() {
				@Override
				public void onSuccess(Object loginResult) {
					// A successful login does not report straight away. It first runs a Graph
					// request with the new token, and loginOnSuccess runs only after that request
					// returns.
					getLoginInfo(((F_2) loginResult).a());
				}

				@Override
				public void onCancel() {
					loginOnCancel();
				}

				@Override
				public void a(r_2 error) {
					loginOnError(error);
				}
			});

			// Any exception thrown during registration is caught and only printed, which can leave
			// login or share callbacks unregistered.
			p0.a_2 shareDialog = new p0.a_2(_activity);
			shareDialog.h(instance.callbackmanager, new com.facebook.o_2() {
				@Override
				public void onSuccess(Object result) {
					Log.d(TAG, "onSuccess: share suc!");
					_activity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							nativeOnShared(FB_SHARE_SUCCESS, "share success");
						}
					});
				}

				@Override
				public void onCancel() {
					Log.d(TAG, "onCancel: user share cancelled!");
					_activity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							nativeOnShared(FB_SHARE_CANCELLED,"user share cancelled!");
						}
					});
				}

				@Override
				public void a(r_2 error) {
					Log.d(TAG, "onError: " + error);
					_activity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							nativeOnShared(FB_SHARE_FAILED,"failed");
						}
					});
				}
			});
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void onActivityResult(int requestCode, int resultCode,
								 Intent data) {
		Log.d(TAG, "FacebookAndroid.getInstance().callbackmanager.onActivityResult");
		if(instance != null) {
			if(instance.callbackmanager != null) {
				// Does nothing until init has created the callback manager.
				instance.callbackmanager.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private static native void nativeOnLogin(int result,String arg);

	private static native void nativeOnAPI(String url, String response);

	private static native void nativeOnPermission(int result,String arg);

	private static native void nativeOnShared(int result,String arg);

	/// logIn manager
	public static void loginBehavior(int beh) {
		// 0, 1 and 2 select the t_2 constants shown. Any other value leaves the current behaviour
		// unchanged.
		switch (beh) {
			case 0:
				D_2.i().w(t_2.NATIVE_WITH_FALLBACK);
				break;
			case 1:
				D_2.i().w(t_2.WEB_ONLY);
				break;
			case 2:
				D_2.i().w(t_2.DEVICE_AUTH);
				break;
			default:
				break;
		}
	}

	public static boolean isLoggedIn() {
		// Needs a non-null a_2.d() for which r() is false.
		Log.d(TAG, "isLoggerIn" + (a_2.d() != null && !a_2.d().r()));
		return a_2.d() != null && !a_2.d().r();
	}

	public static void shareLink(String link, int contentMode) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Builds the content from the link alone and shows it on the UI thread.
				f_2 content = new f_2.a_2()
						.h(Uri.parse(link))
						.n();
				p0.a_2.p(_activity, content);
			}
		});
	}

	public static void logInWithReadPermissions(Object[] permission){
		instance._tag_per = "Login";
		// When a session already exists, no login starts and native code gets
		// FB_LOGIN_ALREADY_LOGIN instead.
		if (isLoggedIn()) {
			_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnLogin(FB_LOGIN_ALREADY_LOGIN,"alredy login");
				}
			});
		} else {
			Collection<String> permissions = new ArrayList<String>();
			// Each element is turned into a permission name with toString, so a null element
			// throws.
			for (int i = 0; i < permission.length; i++) {
				permissions.add(permission[i].toString());
			}
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					D_2.i().m(_activity, permissions);
				}
			});
		}
	}

	public static void logInWithPublishermissions(Object[] permission) {
		instance._tag_per = "Login";
		if (isLoggedIn()) {
			_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnLogin(FB_LOGIN_ALREADY_LOGIN, "alredy login");
				}
			});
		} else {
			Collection<String> permissions = new ArrayList<String>();
			for (int i = 0; i< permission.length; i++) {
				permissions.add(permission[i].toString());
			}
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					D_2.i().l(_activity,permissions);
				}
			});
		}
	}

	public static void logout() {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				D_2.i().n();
			}
		});
	}

	//Permission

	public static void requestReadPermission(Object[] permission) {
		// Resets the count and the list before the new request, so the callback counts only this
		// request's permissions and not leftovers from an earlier one.
		instance._tag_per="Permission";
		instance.Per_num = 0;
		instance._requestpermissions.clear();
		Collection<String> permissions = new ArrayList<String>();
		for(int i = 0; i< permission.length; i++) {
			permissions.add(permission[i].toString());
			instance._requestpermissions.add(permission[i].toString());
		}
		D_2.i().m(_activity,permissions);
	}

	public static void requestPublisPermission(Object[] permission) {
		instance._tag_per="Permission";
		instance.Per_num = 0;
		instance._requestpermissions.clear();
		Collection<String> permissions = new ArrayList<String>();
		for(int i = 0; i< permission.length; i++) {
			permissions.add(permission[i].toString());
			instance._requestpermissions.add(permission[i].toString());
		}
		D_2.i().l(_activity,permissions);
	}

	public static Object[] getPermissions() {
		if(!isLoggedIn()) {
			// Returns an empty array when logged out, never null.
			return new Object[0];
		}
		return a_2.d().n().toArray();
	}

	/**
	 * Returns true only if every listed permission is held. An empty array gives true when logged
	 * in and false when logged out.
	 */
	public static boolean hasPermission(Object[] permission) {
		if(!isLoggedIn()) {
			return false;
		}
		Collection<String> permissions = new ArrayList<String>();
		for(int i = 0; i < permission.length; i++) {
			permissions.add(permission[i].toString());
		}
		for(String key : permissions){
			if (!hasPermission(key)){
				return false;
			}
		}
		return true;
	}

	public static boolean hasPermission(String permission) {
		if(!isLoggedIn()) {
			return false;
		}
		return a_2.d().n().contains(permission);
	}

// user data

	public static String getUserID() {
		String ret = "";
		// Each user getter returns "" when S_2.d() is null.
		if(S_2.d()!= null) {
			ret = S_2.d().e();
			Log.d(TAG, "getUserID: " + ret);
		}
		return ret;
	}

	public static String getUserName() {
		String ret = "";
		if(S_2.d() != null) {
			ret = S_2.d().f();
			Log.d(TAG, "getUserName: " + ret);
		}
		return ret;
	}

	public static String getUserPhotoUrl(int width, int height, int type) {
		String ret = "";
		if(S_2.d() != null) {
			ret = S_2.d().g(width, height).toString();
			Log.d(TAG, "getUserUrl: " + ret);
		}
		return ret;
	}

	//private

	private void loginOnSuccess(String userinfo){
		if(instance._tag_per.equals("Login")){
			Log.d(TAG, "onSuccess: login suc!");
			_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
				// The login counts as successful only when the set from a_2.d().f() is empty.
				// Otherwise the same user JSON is sent with FB_LOGIN_AUTH_FAILED.
				Set<String> declinedPermissions = a_2.d().f();
				if (declinedPermissions.isEmpty()) {
					nativeOnLogin(FB_LOGIN_SUCCESS, userinfo);
				} else{
					nativeOnLogin(FB_LOGIN_AUTH_FAILED, userinfo);
				}
				}
			});
		} else if(instance._tag_per.equals("Permission")){
			Log.d(TAG, "onSuccess: permission suc!");
			_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Set<String> declinedPermissions = a_2.d().f();

					// Example: the request was [email, user_friends] and the set holds only
					// user_friends. Per_num becomes 1, so FB_REQUEST_PERMISSION_SUCCESS_PARTIAL is
					// sent.
					for(int i =0; i< _requestpermissions.size();i++) {
						if (declinedPermissions.contains(_requestpermissions.get(i))){
							instance.Per_num ++;
						}
					}
					if(instance.Per_num == 0) {
						nativeOnPermission(FB_REQUEST_PERMISSION_SUCCESS_ALL, "onSuccess: permission suc");
					} else {
						nativeOnPermission(FB_REQUEST_PERMISSION_SUCCESS_PARTIAL, " permission auth failed success");
					}
				}
			});
		}
	}

	private void loginOnError(r_2 error) {
		if(instance._tag_per.equals("Login")){
			Log.d(TAG, "onError: " + error);
			_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// The message is the route name plus the error, for example "Login:" followed
					// by String.valueOf(error). A null error gives "Login:null".
					nativeOnLogin(FB_LOGIN_FAILED,instance._tag_per+":"+String.valueOf(error));
				}
			});
		} else if(instance._tag_per.equals("Permission")) {
			Log.d(TAG, "onError: " + error);
			_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnPermission(FB_REQUEST_PERMISSION_FAILED,instance._tag_per+":"+String.valueOf(error));
				}
			});
		}
	}

	private void loginOnCancel() {
		if(instance._tag_per.equals("Login")){
			Log.d(TAG, "onCancel: user login cancelled!");
			_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnLogin(FB_LOGIN_CANCELLED,"onCancel: user login cancelled!");
				}
			});
		} else if(instance._tag_per.equals("Permission")){
			_activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnPermission(FB_REQUEST_PERMISSION_CANCELLED,"premission cancelled");
				}
			});
		}
	}

	public void getLoginInfo(a_2 token){

		// Fetches the profile for the given token. Success and failure both go through the same
		// _tag_per routing as the login callback.
		I_2.d_2 graphrequestCallback = new I_2.d_2() {
			@Override
			public void a(JSONObject object, N_2 response) {
				// With a null object the request failed, and its error is reported as a failed login.
				if(object != null){
					String id = object.optString("id");
					String name = object.optString("name");
					String gender = object.optString("gender");
					String email = object.optString("email");
					String imgurl = object.optJSONObject("picture").optJSONObject("data").optString("url");
					String locale = object.optString("locale");
					loginOnSuccess(object.toString());
				} else {
					loginOnError(response.b());
				}

			}
		};

		I_2 request = I_2.C(token, graphrequestCallback);
		Bundle parameters = new Bundle();
		// Only the fields named here appear in the JSON passed to loginOnSuccess.
		parameters.putString("fields", "id,name,email,picture,locale,age_range");
		request.I(parameters);
		request.l();
	}

	//logEvent
	public static void logEvent(String eventname,double values){
		o_2.e(_activity).b(eventname,values);
	}

	public static void logPurchase(double values,String currencystr){
		// Currency.getInstance needs an ISO 4217 code such as "USD". An unknown code throws
		// IllegalArgumentException.
		Currency cy = Currency.getInstance(currencystr);
		// BigDecimal.valueOf goes through Double.toString, so 0.99 becomes exactly 0.99 and not
		// the binary expansion of the double.
		BigDecimal price = BigDecimal.valueOf(values);
		o_2.e(_activity).d(price, cy);
	}

	public static void api(final String url,String method, HashMap<String,String> fbkeyvalues,final String cb) {
		// When logged out, no request is made and no nativeOnAPI callback follows, so native code
		// waiting on cb gets no reply.
		if(isLoggedIn()) {
			a_2 token = a_2.d();
			I_2.b_2 graphrequestCallback = new I_2.b_2() {
				@Override
				public void a(N_2 response) {
					JSONObject rd = response.c();
					if(rd != null){
						_activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								// cb comes back as the first argument, letting native code match
								// each response to its call. Failures use the same channel with
								// the error text.
								nativeOnAPI(cb,rd.toString());
							}
						});
					} else {
						String error = response.b().toString();
						_activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								nativeOnAPI(cb, error);
							}
						});
					}
				}
			};
			I_2 request = I_2.B(token, url, graphrequestCallback);

			// Parameters are attached only when the map is non-empty, and keys and values are
			// converted with toString.
			if(fbkeyvalues.isEmpty()==false) {
				Bundle parameters = new Bundle();
				for (Map.Entry entry : fbkeyvalues.entrySet()) {
					parameters.putString(entry.getKey().toString(), entry.getValue().toString());
				}
				request.I(parameters);
			}

			// Only the exact upper-case strings "GET", "POST" and "DELETE" set a method. Any other
			// string leaves the request's own default in place.
			if(method.equals("GET")){
				request.H(O_2.GET);
			} else if(method.equals("POST")) {
				request.H(O_2.POST);
			} else if(method.equals("DELETE")){
				request.H(O_2.DELETE);
			}

			request.J(cb);
			request.l();
		}
	}
}
