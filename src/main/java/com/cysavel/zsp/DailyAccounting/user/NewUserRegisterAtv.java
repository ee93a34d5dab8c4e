/*
 * Registration screen that collects an email, a password and an optional invite code, and keeps
 * the finish button enabled only while both email and password are non-empty. Pressing finish
 * checks the agreement checkbox and then the email format before showing a confirmation dialog.
 * Its OK button checks the network and sends the request off the main thread. Back on the main
 * thread, the reply either stores the token and profile, broadcasts the login and opens the user
 * center, or maps the server's result string to a toast.
 */
package com.cysavel.zsp.DailyAccounting.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.commTask.BaseObserver;
import com.cysavel.zsp.DailyAccounting.commTask.NetWorkManager;
import com.cysavel.zsp.DailyAccounting.ui.custom.MyAlertDialog;
import com.cysavel.zsp.DailyAccounting.ui.custom.MyAlertDialog.MyAlertDialogBtnListener;
import com.cysavel.zsp.DailyAccounting.ui.custom.WaitingDialog;
import com.cysavel.zsp.DailyAccounting.ui.main.ShowLocalHtmlAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;
import com.umeng.analytics.MobclickAgent;

import app.core.AppConstants;

import statusbar.StatusBarHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Views are looked up in the init helpers called from onCreate, and listeners read the fields only
 * when they fire. A field assigned by a later init step is therefore already set by the time any
 * user event arrives.
 */
public class NewUserRegisterAtv extends FragmentActivity {
	private AutoCompleteTextView mEmail_ET;
	private EditText mPasswd_ET;
	private EditText mInviteCode_ET;
	private ImageButton mOnOffPasswd_btn;
	private Button mFinish_btn;
	private ImageButton mClearEmail_btn;
	private ImageButton mClearPasswd_btn;
	private CheckBox mAgree_checkbox;
	
	/**
	 * Records which input type the eye button applied last; it starts true so the first press
	 * reveals the password.
	 */
	private boolean isPasswdHidden = true;
	// 确认对话框只弱引用按钮回调, 由界面持有它们
	private MyAlertDialogBtnListener okListener, cancelListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any init helper calls findViewById, otherwise every
		// lookup would return null.
		setContentView(R.layout.new_user_register);
		
		StatusBarHelper.setup(this);
		// set status bar
		BaseTools.setViewStatusBarOffset(this, findViewById(R.id.header_layout));
		
		// clear buttons empty the inputs
		initClearInputBtn();
		// toggle password visibility
		initPasswdDisplayOnOffBtn();
		
		// handle Email EditText
		initEmailEditText();
		// handle Password EditText
		initPasswdEditText();
		// handle Invite Code input
		initInviteCodeInput();
		// handle finish Button
		initFinishBtn();
		
		// handle back Button
		View back_btn = findViewById(R.id.back);
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backAction();
			}
		});
		
		TextView actionBarTitle = (TextView)findViewById(R.id.actionbar_title);
		actionBarTitle.setText(R.string.title_register);
		
		// Assigned after initFinishBtn; the finish handler reads it only on click, when it is
		// already set.
		mAgree_checkbox = (CheckBox) findViewById(R.id.agree_cb);
		TextView privacy_tv = (TextView) findViewById(R.id.privacy_tv);
		privacy_tv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		privacy_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewUserRegisterAtv.this,
						ShowLocalHtmlAtv.class);
				// The "filename" extra names the local HTML page that ShowLocalHtmlAtv displays;
				// the user agreement link uses the same key.
				intent.putExtra("filename", "privacy.html");
				startActivity(intent);
			}
		});
		TextView userAgreement_tv = (TextView) findViewById(R.id.user_agreement_tv);
		userAgreement_tv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		userAgreement_tv.setOnClickListener(v -> {
			Intent intent = new Intent(NewUserRegisterAtv.this, ShowLocalHtmlAtv.class);
			intent.putExtra("filename", "user_agreement.html");
			startActivity(intent);
		});
	}

	@Override
	public void onBackPressed() {
		// The system back key goes through backAction so it leaves with the same slide animation
		// as the header back button.
		backAction();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Umeng analytics times each session from these paired onResume and onPause calls.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void backAction() {
		finish();
		// Called right after finish so this activity leaves with the left-to-right slide instead
		// of the default transition.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	private void initClearInputBtn() {
		mClearEmail_btn = (ImageButton)findViewById(R.id.clear_email_btn);
		mClearEmail_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmail_ET.setText("");
			}
		});

		mClearPasswd_btn = (ImageButton)findViewById(R.id.clear_passwd_btn);
		mClearPasswd_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPasswd_ET.setText("");
			}
		});
	}

	private void initEmailEditText() {
		mEmail_ET = (AutoCompleteTextView)findViewById(R.id.email_et);
		mEmail_ET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The suggestion adapter is rebuilt from the current text on every non-empty
				// change; clearing the field leaves the previous adapter in place.
				if (s != null && s.length() > 0) {
					mEmail_ET.setAdapter(BaseTools.getSuggestEmails(NewUserRegisterAtv.this, s.toString()));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// INVISIBLE keeps the clear button's space, so the field does not shift as text
				// appears or disappears; the finish button state is recomputed on every edit.
				if (s.toString().length() > 0) {
					mClearEmail_btn.setVisibility(View.VISIBLE);
				} else {
					mClearEmail_btn.setVisibility(View.INVISIBLE);
				}
				setFinishBtnStatus();
			}
		});

		mEmail_ET.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A focused field shows its clear button only if it has text, and a field losing
				// focus always hides it, so at most the focused field shows one.
				if(hasFocus) {
					if(isEmailInput()) {
						mClearEmail_btn.setVisibility(View.VISIBLE);
					}
				} else {
					mClearEmail_btn.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	private void initPasswdEditText() {
		mPasswd_ET = (EditText)findViewById(R.id.passwd_et);
		mPasswd_ET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					mClearPasswd_btn.setVisibility(View.VISIBLE);
				} else {
					mClearPasswd_btn.setVisibility(View.INVISIBLE);
				}
				setFinishBtnStatus();
			}
		});

		mPasswd_ET.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					if(isPasswdInput()) {
						mClearPasswd_btn.setVisibility(View.VISIBLE);
					}
				} else {
					mClearPasswd_btn.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	private void initPasswdDisplayOnOffBtn() {
		mOnOffPasswd_btn = (ImageButton)findViewById(R.id.onoff_passwd);
		mOnOffPasswd_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// VISIBLE_PASSWORD shows the characters in plain text, and the PASSWORD variation
				// masks them again.
				if (isPasswdHidden) {
					mOnOffPasswd_btn.setImageResource(R.drawable.tbrs_eye_enabled);
					mPasswd_ET.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isPasswdHidden = false;
				} else {
					mOnOffPasswd_btn.setImageResource(R.drawable.tbrs_eye_disabled);
					mPasswd_ET.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isPasswdHidden = true;
				}
			}
		});
	}

	private void initInviteCodeInput() {
		mInviteCode_ET = (EditText)findViewById(R.id.invite_code);
		View showMore_btn = findViewById(R.id.show_invite_code);
		showMore_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Button showMore_btn = (Button)v;
				// Whether the invite field is visible also decides whether its code is sent:
				// userRegisterByEmailRequest reads it only while it is VISIBLE, so a code typed
				// and then collapsed is dropped.
				if (mInviteCode_ET.getVisibility() == View.VISIBLE) {
					Animation hideAnimation = AnimationUtils.loadAnimation(
							NewUserRegisterAtv.this, R.anim.push_down_out);
					mInviteCode_ET.startAnimation(hideAnimation);
					mInviteCode_ET.setVisibility(View.INVISIBLE);
					showMore_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
							0, 0, R.drawable.caret_down, 0);
				} else {
					Animation showAnimation = AnimationUtils.loadAnimation(
							NewUserRegisterAtv.this, R.anim.push_down_in);
					mInviteCode_ET.startAnimation(showAnimation);
					mInviteCode_ET.setVisibility(View.VISIBLE);
					mInviteCode_ET.requestFocus();
					showMore_btn.setCompoundDrawablesRelativeWithIntrinsicBounds(
							0, 0, R.drawable.caret_up, 0);
				}
			}
		});
	}

	private void initFinishBtn() {
		mFinish_btn = (Button)findViewById(R.id.finish_btn);
		mFinish_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The agreement is checked first, then the email format; setFinishBtnStatus has
				// already ensured both fields are non-empty.
				if (!mAgree_checkbox.isChecked()) {
					BaseTools.showMyToast(NewUserRegisterAtv.this, Gravity.CENTER,
							getString(R.string.agree_tip));
					return;
				}
				
				String email = mEmail_ET.getText().toString();
				if (BaseTools.isEmailFormat(email)) {
					showEmailConfirmDlg();
				} else {
					BaseTools.showMyToast(NewUserRegisterAtv.this, Gravity.CENTER,
							getString(R.string.email_format_error));
				}
			}
		});
	}
	
	private void showEmailConfirmDlg() {
		// Network availability is checked when OK is pressed, not when the dialog is shown.
		okListener = new MyAlertDialogBtnListener() {
			@Override
			public void buttonClick() {
				if (BaseTools.isNetworkOK(NewUserRegisterAtv.this)) {
					userRegisterByEmailRequest();
				} else {
					BaseTools.showMyToast(NewUserRegisterAtv.this, Gravity.CENTER,
							getString(R.string.no_network_tip));
				}
			}
			
		};
		
		cancelListener = new MyAlertDialogBtnListener() {
			@Override
			public void buttonClick() {
				// Cancelling returns focus to the email field so the user can correct the address
				// they just confirmed.
				mEmail_ET.requestFocus();
			}
			
		};
		
		MyAlertDialog dlg = MyAlertDialog.newInstance(getString(R.string.ok),
				okListener, getString(R.string.cancel), cancelListener);
		String msg = getString(R.string.email_confirm_dlg_msg);
		Bundle bundle = new Bundle();
		// The message travels in the fragment's argument bundle under "msg", separately from the
		// button texts given to newInstance.
		bundle.putString("msg", msg);
		dlg.setArguments(bundle);
		dlg.show(getSupportFragmentManager(), "MyAlertDialog");
	}
	
	private void setFinishBtnStatus() {
		// Only emptiness is checked here. For example, email "a" with an empty password disables
		// the button, while "a" with password "x" enables it; the email format is checked later,
		// on click.
		if (isEmailInput() && isPasswdInput()) {
			mFinish_btn.setEnabled(true);
		} else {
			mFinish_btn.setEnabled(false);
		}
	}

	private boolean isEmailInput() {
		return (mEmail_ET.getText().length() > 0);
	}

	private boolean isPasswdInput() {
		return (mPasswd_ET.getText().length() > 0);
	}

	private void userRegisterByEmailRequest() {
		// Base64.DEFAULT output wraps every 76 characters and ends with a line break, and
		// getBytes() uses the platform default charset.
		String email = Base64.encodeToString(mEmail_ET.getText().toString()
				.getBytes(), Base64.DEFAULT);
		String passwd = Base64.encodeToString(mPasswd_ET.getText().toString()
				.getBytes(), Base64.DEFAULT);
		
		String inv_code = null;
		// inv_code stays null while the invite field is collapsed, and the "uIc" key is added only
		// when the code is non-empty.
		if (mInviteCode_ET.getVisibility() == View.VISIBLE) {
			inv_code = mInviteCode_ET.getText().toString();
		}
		Map<String, String> hashMap = new HashMap<>();
		hashMap.put("uEm", email);
		hashMap.put("uP", passwd);
		hashMap.put("uClient", BaseTools.getClientInfo(NewUserRegisterAtv.this));
		if(!BaseTools.isEmpty(inv_code)) {
			hashMap.put("uIc", inv_code);
		}

		Observable<HashMap<String, String>> observable = NetWorkManager.getRequest().userRegister(hashMap);
		// The waiting dialog is shown before subscribing and is closed by onComplete or onError.
		WaitingDialog waitingDialog = BaseTools.showWaitingDialog(this, getString(R.string.on_register), false);
		// The request runs on the IO scheduler, and results are delivered on the main thread so
		// handlers can touch views and start activities.
		observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<HashMap<String, String>>(NewUserRegisterAtv.this) {
					@Override
					public void onHandleResult(HashMap<String, String> hashMap) {
						// A null reply shows no toast and navigates nowhere; the waiting dialog is
						// still closed by the completion callbacks.
						if (hashMap == null)
							return;

						String result = hashMap.get("result");
						if ("OK".equals(result)) {
							String token = hashMap.get("token");
							// If the result is OK but the token is empty, nothing is stored and no
							// broadcast is sent, yet the user center is still opened below.
							if (!BaseTools.isEmpty(token)) {
								PreferenceAccessTools.setUserToken(NewUserRegisterAtv.this, token);
								// The token is stored before the login broadcast, so any receiver
								// that reads it finds the new value.
								LocalBroadcastManager.getInstance(NewUserRegisterAtv.this)
										.sendBroadcast(new Intent(AppConstants.userLoginAction));

								String email = hashMap.get("email");
								PreferenceAccessTools.setEmail(NewUserRegisterAtv.this, email);
								PreferenceAccessTools.setNickName(NewUserRegisterAtv.this, hashMap.get("nickName"));
								PreferenceAccessTools.setUserPrivileges(NewUserRegisterAtv.this,
										hashMap.get("privileges"));
								PreferenceAccessTools.setLoginType(NewUserRegisterAtv.this, hashMap.get("loginType"));
								// The returned email, not the one typed, is used for the
								// preference and as the "email"-type push alias.
								BaseTools.setUmengPushUserAlias(NewUserRegisterAtv.this, email, "email");
							}

							Intent intent = new Intent(NewUserRegisterAtv.this,
									UserCenterAtv.class);
							startActivity(intent);
							overridePendingTransition(R.anim.fade_in,
									R.anim.fade_out);
							// Finishing after starting UserCenterAtv keeps this screen out of the
							// back stack, so back from the user center does not return here.
							finish();
						} else {
							String errorTip;
							// Only these two exact result strings get specific messages; any other
							// value, including null, falls back to the generic registration error.
							if ("email already exists".equals(result)) {
								errorTip = getString(R.string.user_exist);
							} else if ("invalid email".equals(result)) {
								errorTip = getString(R.string.invalid_email);
							} else {
								errorTip = getString(R.string.user_register_error);
							}

							BaseTools.showMyToast(NewUserRegisterAtv.this, Gravity.CENTER, errorTip);
						}
					}

					@Override
					public void onComplete() {
						// dismissAllowingStateLoss lets the dialog close even after the activity
						// has saved its state, for example when the reply arrives while the app is
						// in the background.
						if (waitingDialog != null) {
							waitingDialog.dismissAllowingStateLoss();
						}
					}

					@Override
					public void onError(Throwable e) {
						// RxJava does not call onComplete after onError, so the dialog must also
						// be dismissed on this path.
						if (waitingDialog != null) {
							waitingDialog.dismissAllowingStateLoss();
						}

						BaseTools.showMyToast(NewUserRegisterAtv.this, Gravity.CENTER,
								getString(R.string.user_register_error));
						e.printStackTrace();
					}
				});
	}
}
