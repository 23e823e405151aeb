/*
 * Runs the reader app's launch sequence. It shows a logo and a random quote, then takes the user
 * through a terms prompt, a storage-permission prompt and a network check before routing to
 * MainActivity. The steps chain through callbacks in a fixed order: onInitialize2 calls
 * setupViewsAndAgreement, which reaches checkStoragePermission, which reaches checkNetwork, which
 * reaches handleIntentAction. handleIntentAction reads the launching Intent's action and does one
 * of three things: forward a "function" extra to MainActivity, hand over a file opened from
 * another app, or fall back to a plain delayed jump. Several dialog buttons end the whole app
 * through finishAll instead of continuing the chain.
 */
package com.torsazo.purereader.activity.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.purereader.activity.base.TitleActivity;

import app.reader.AppConfig;
import app.reader.AppSettings;
import app.reader.AppSettings2;
import app.reader.FileUtilsKt;
import app.reader.EditDialog;
import app.reader.NetworkReceiver;
import app.reader.PermissionCallback;
import app.reader.PermissionRequester;
import app.reader.ReaderDataManager;
import app.reader.StoragePermissions;
import app.reader.SdkVersion;
import app.reader.TextUtils2;
import app.reader.ToastHelper;
import app.reader.ValueUtils;
import app.reader.ViewDialogsKt;
import app.reader.ViewIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Dialog buttons decide at each step whether the chain goes on. The activity keeps no state of its
 * own beyond the view cache.
 */
public final class SplashActivity extends TitleActivity {
   /**
    * Lazily created map from view id to the View found for it. Only findCachedView reads or fills
    * it, so it stays null until the first lookup.
    */
   public HashMap _$_findViewCache;

   /**
    * Last gate before routing. When ValueUtils reports a network, routing is left to the callback
    * registered with NetworkReceiver. Without a network, an alert toast is shown and routing runs
    * at once, so offline launches still reach MainActivity.
    */
   public final void checkNetwork() {
      NetworkReceiver.Companion.getShouldRegister();
      if (ValueUtils.isNetworkAvailable()) {
         NetworkReceiver.Companion.setNetworkCallback((Function1)(new Function1() {
            @Override
            public Object invoke(Object arg) {
               this.onResult((Boolean)arg);
               return Unit.INSTANCE;
            }

            public final void onResult(boolean connected) {
               // A false value does nothing here, so the splash moves on only once this callback
               // sees true.
               if (connected) {
                  SplashActivity.this.handleIntentAction();
               }

            }
         }));
      } else {
         ToastHelper.showAlert("\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u90e8\u5206\u529f\u80fd\u4e0d\u53ef\u7528");
         this.handleIntentAction();
      }

   }

   /**
    * First step after initialization. It fills the splash layout and hides the title and status
    * bars. It then either shows the terms prompt or, when AppSettings records that the terms were
    * already accepted, goes straight to checkStoragePermission.
    */
   public final void setupViewsAndAgreement() {
      this.setContentLayout(2131492907);
      this.hideTitleBar();
      this.hideStatusBar();
      ImageView logoView = (ImageView)this.findCachedView(ViewIds.activity_splash_logo);
      // ValueUtils.pickValue gets the night-mode flag and one logo resource. When it returns null,
      // the next line falls back to the other resource.
      Integer logoRes = (Integer)ValueUtils.pickValue(AppSettings2.isNightModeActive(), 2131623997);
      logoView.setImageResource(logoRes != null ? logoRes : 2131623996);
      // The quote index is drawn from 0 to length minus one, e.g. 0..9 for ten quotes.
      // java.util.Random.nextInt throws on a bound of zero, so getBookQuotes must return at least
      // one entry.
      Object descView = this.findCachedView(ViewIds.activity_splash_desc_text);
      ((TextView)descView).setText(ReaderDataManager.getBookQuotes()[new java.util.Random().nextInt(ReaderDataManager.getBookQuotes().length)]);
      // The flag is set only by the accept button below, so this prompt appears on every launch
      // until the user accepts.
      if (!AppSettings.isReadDisclaimer()) {
         ViewDialogsKt.createDialog((Context)this, (Function1)(new Function1() {
            @Override
            public Object invoke(Object arg) {
               this.configure((EditDialog)arg);
               return Unit.INSTANCE;
            }

            public final void configure(final EditDialog dialog) {
               dialog.setTitle("\u7528\u6237\u534f\u8bae\u548c\u9690\u79c1\u653f\u7b56\u63d0\u793a");
               // The message embeds anchor tags, which is why setHtmlMessage is called on this
               // dialog further down.
               dialog.setMessage("\u6b22\u8fce\u4f7f\u7528" + AppConfig.getAppName() + "\uff01\n\n\u6839\u636e\u76f8\u5173\u6cd5\u5f8b\u6cd5\u89c4\u8981\u6c42\uff0c\u5728\u60a8\u4f7f\u7528\u672c\u8f6f\u4ef6\u4e4b\u524d\uff0c\u8bf7\u60a8\u8ba4\u771f\u9605\u8bfb\u5e76\u4e86\u89e3\n\u672c\u8f6f\u4ef6\u7684<a href=\"https://www.app.example/help/protocol\">\u300a\u7528\u6237\u534f\u8bae\u300b</a>\u548c<a href=\"https://www.app.example/help/disclaimer\">\u300a\u9690\u79c1\u653f\u7b56\u300b</a>\uff0c\u5728\u60a8\u540c\u610f\u5e76\u63a5\u53d7\u540e\uff0c\u5c06\u53ef\u4ee5\u6b63\u5e38\u4f7f\u7528\u6211\u4eec\u4e3a\u60a8\u63d0\u4f9b\u7684\u5168\u90e8\u529f\u80fd\u3002");
               dialog.setPositiveButton("\u540c\u610f", (Function1)(new Function1() {
                  @Override
                  public Object invoke(Object arg) {
                     this.onClick((View)arg);
                     return Unit.INSTANCE;
                  }

                  public final void onClick(View it) {
                     dialog.cancel();
                     // Storing the flag before moving on makes later launches take the else branch
                     // and skip this prompt.
                     AppSettings.setReadDisclaimer(true);
                     SplashActivity.this.checkStoragePermission();
                  }
               }));
               dialog.setNegativeButton("\u4e0d\u540c\u610f", (Function1)(new Function1() {
                  @Override
                  public Object invoke(Object arg) {
                     this.onClick((View)arg);
                     return Unit.INSTANCE;
                  }

                  public final void onClick(View it) {
                     dialog.cancel();
                     // Declining the terms ends the app rather than continuing to the permission
                     // step.
                     SplashActivity.this.finishAll();
                  }
               }));
               dialog.setHtmlMessage();
               dialog.setGravityBottom();
               dialog.setHorizontalLayout();
               dialog.disableCancel();
            }
         }));
      } else {
         this.checkStoragePermission();
      }

   }

   /**
    * Second step. Refusing storage still continues to checkNetwork with a warning toast. The
    * branch that opens the system settings page closes the app instead.
    */
   public final void checkStoragePermission() {
      // Storage needs no runtime grant below API 23
      if (!SdkVersion.INSTANCE.isAtLeast(23)) {
         this.checkNetwork();
         return;
      }

      // When the permission is already held, no dialog is shown and the chain goes straight on.
      if (ValueUtils.hasStoragePermission()) {
         this.checkNetwork();
      } else {
         ViewDialogsKt.createDialog((Context)this, (Function1)(new Function1() {
            @Override
            public Object invoke(Object arg) {
               this.configure((EditDialog)arg);
               return Unit.INSTANCE;
            }

            public final void configure(final EditDialog dialog) {
               dialog.setTitle("\u6388\u6743\u7533\u8bf7");
               dialog.setMessage(AppConfig.getAppName() + "\u9700\u8981\u4f7f\u7528\u4ee5\u4e0b\u6743\u9650\n\u8bfb\u5199\u60a8\u624b\u673a\u4e0a\u7684\u6587\u4ef6(\u7528\u4e8e\u5bfc\u5165\u4e66\u7c4d\u7b49\u529f\u80fd)\n\u6839\u636e\u300a\u7528\u6237\u534f\u8bae\u300b\u4ee5\u53ca\u300a\u9690\u79c1\u653f\u7b56\u300b\uff0c\u6211\u4eec\u65e2\u4e0d\u4f1a\u6536\u96c6\u4e5f\u4e0d\u4f1a\u5411\u60a8\u7d22\u8981\u60a8\u7684\u4efb\u4f55\u4e2a\u4eba\u4fe1\u606f\uff0c\u8bf7\u653e\u5fc3\u6388\u4e88\u6743\u9650\u3002");
               dialog.setPositiveButton("\u540c\u610f", (Function1)(new Function1() {
                  @Override
                  public Object invoke(Object arg) {
                     this.onClick((View)arg);
                     return Unit.INSTANCE;
                  }

                  public final void onClick(View it) {
                     dialog.cancel();
                     // The requester is built from the dialog's host activity. clearPermissions
                     // runs before addPermissions, so this request carries the STORAGE list alone.
                     PermissionRequester requester = PermissionRequester.from(dialog.getHostActivity());
                     requester.clearPermissions();
                     requester.addPermissions(Arrays.copyOf(StoragePermissions.STORAGE, StoragePermissions.STORAGE.length));
                     // A refusal shows the "permission insufficient" dialog; a grant goes on to the
                     // network check.
                     requester.setCallback((PermissionCallback)(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> permissionsDenied, boolean never) {
                           ViewDialogsKt.createDialog((Context)SplashActivity.this, (Function1)(new Function1() {
                              @Override
                              public Object invoke(Object arg) {
                                 this.configure((EditDialog)arg);
                                 return Unit.INSTANCE;
                              }

                              public final void configure(final EditDialog innerDialog) {
                                 innerDialog.setTitle("\u6743\u9650\u4e0d\u8db3");
                                 innerDialog.setMessage("\u6211\u4eec\u9700\u8981\u83b7\u53d6\u8bfb\u5199\u624b\u673a\u5b58\u50a8\u7684\u6743\u9650\u624d\u80fd\u4f7fAPP\u6b63\u5e38\u8fd0\u884c\uff0c\u6839\u636e\u76f8\u5173\u534f\u8bae\uff0c" + AppConfig.getAppName() + "\u4e0d\u4f1a\u5728\u7528\u6237\u672a\u6388\u6743\u7684\u60c5\u51b5\u4e0b\u5728\u60a8\u7684\u624b\u673a\u5b58\u50a8\u79c1\u81ea\u5efa\u7acb\u76ee\u5f55(\u9664\u4e00\u4e9b Beta \u7248\u672c\u81ea\u52a8\u751f\u6210\u7684\u9519\u8bef\u62a5\u544a\u76ee\u5f55)\uff0c\u8bf7\u6388\u4e88\u6743\u9650\uff0c\u5426\u5219\u4ee5\u4e0b\u529f\u80fd\u4f1a\u65e0\u6cd5\u4f7f\u7528\n\n\u5bfc\u5165\u672c\u5730\u4e66\u7c4d(\u9009\u62e9\u624b\u673a\u5b58\u50a8\u4e2d\u7684\u4e66\u672c)\n\u4e2a\u6027\u5316\u529f\u80fd\u8bbe\u7f6e(\u9009\u62e9\u6587\u4ef6/\u56fe\u7247)");
                                 innerDialog.setPositiveButton("\u624b\u52a8\u53bb\u6388\u6743", (Function1)(new Function1() {
                                    @Override
                                    public Object invoke(Object arg) {
                                       this.onClick((View)arg);
                                       return Unit.INSTANCE;
                                    }

                                    public final void onClick(View it) {
                                       // Opening settings is followed by finishAll, so the user
                                       // has to relaunch the app after granting the permission
                                       // there.
                                       PermissionRequester.openPermissionSettings((Context)innerDialog.getHostActivity());
                                       ToastHelper.showInfoLong("\u8bf7\u5728\u6253\u5f00\u7684\u9875\u9762\u6388\u4e88\u6743\u9650\uff0c\u534e\u4e3a\u624b\u673a\u8bf7\u627e\u5230" + AppConfig.getAppName() + "APP\uff0c\u6388\u4e88\u6743\u9650");
                                       innerDialog.cancel();
                                       SplashActivity.this.finishAll();
                                    }
                                 }));
                                 innerDialog.setNegativeButton("\u6682\u4e0d", (Function1)(new Function1() {
                                    @Override
                                    public Object invoke(Object arg) {
                                       this.onClick((View)arg);
                                       return Unit.INSTANCE;
                                    }

                                    public final void onClick(View it) {
                                       innerDialog.cancel();
                                       ToastHelper.showAlert("\u672a\u6388\u4e88\u5b58\u50a8\u6743\u9650\uff0c\u4f60\u5c06\u65e0\u6cd5\u7ee7\u7eed\u4f7f\u7528\u90e8\u5206\u529f\u80fd");
                                       // Carrying on without storage still reaches the network
                                       // check and routing.
                                       SplashActivity.this.checkNetwork();
                                    }
                                 }));
                                 innerDialog.setGravityBottom();
                                 innerDialog.setHorizontalLayout();
                                 innerDialog.disableCancel();
                              }
                           }));
                        }

                        @Override
                        public void onGranted(List<String> permissionsGranted, boolean all) {
                           SplashActivity.this.checkNetwork();
                        }
                     }));
                  }
               }));
               dialog.setNegativeButton("\u4e0d\u540c\u610f", (Function1)(new Function1() {
                  @Override
                  public Object invoke(Object arg) {
                     this.onClick((View)arg);
                     return Unit.INSTANCE;
                  }

                  // Refusing asks for confirmation in a nested dialog. Only its negative button
                  // has an action attached here.
                  public final void onClick(View it) {
                     ViewDialogsKt.createDialog((Context)SplashActivity.this, (Function1)(new Function1() {
                        @Override
                        public Object invoke(Object arg) {
                           this.configure((EditDialog)arg);
                           return Unit.INSTANCE;
                        }

                        public final void configure(final EditDialog confirmDialog) {
                           confirmDialog.setMessage("\u82e5\u62d2\u7edd\u6b64\u6743\u9650\uff0c" + AppConfig.getAppName() + "\u5c06\u4f1a\u8fd0\u884c\u4e0d\u6b63\u5e38\uff0c\u786e\u5b9a\u8981\u62d2\u7edd\u6b64\u6743\u9650\u5417\uff1f");
                           confirmDialog.setPositiveText("\u8003\u8651\u4e00\u4e0b");
                           confirmDialog.setNegativeButton("\u62d2\u7edd", (Function1)(new Function1() {
                              @Override
                              public Object invoke(Object arg) {
                                 this.onClick((View)arg);
                                 return Unit.INSTANCE;
                              }

                              public final void onClick(View it) {
                                 // Both dialogs are cancelled because the outer permission dialog
                                 // is still open beneath the confirmation.
                                 dialog.cancel();
                                 confirmDialog.cancel();
                                 ToastHelper.showAlert("\u672a\u6388\u4e88\u5b58\u50a8\u6743\u9650\uff0c\u4f60\u5c06\u65e0\u6cd5\u7ee7\u7eed\u4f7f\u7528\u90e8\u5206\u529f\u80fd");
                                 SplashActivity.this.checkNetwork();
                              }
                           }));
                        }
                     }));
                  }
               }));
               dialog.setGravityBottom();
               dialog.setHorizontalLayout();
               dialog.disableCancel();
            }
         }));
      }

   }

   /**
    * Final routing step, chosen by the launching Intent's action. A null Intent or null action
    * becomes "", which reaches the default branch and jumpToMainDelayed.
    */
   public final void handleIntentAction() {
      Intent intent = this.getIntent();
      String path = "";
      String action;
      if (intent == null || (action = intent.getAction()) == null) {
         action = "";
      }

      switch (action) {
      // MainActivity gets the action name as its "function" extra, and the splash finishes 500 ms
      // after starting it.
      case "book_marks": {
         Intent mainIntent = new Intent((Context)this, MainActivity.class);
         mainIntent.putExtra("function", (Serializable)"book_marks");
         this.startActivity(mainIntent);
         ValueUtils.postDelayed(500L, (Function0<Unit>)(() -> { this.finish(); return Unit.INSTANCE; }));
         return;
      }
      case "book_notes": {
         Intent mainIntent = new Intent((Context)this, MainActivity.class);
         mainIntent.putExtra("function", (Serializable)"book_notes");
         this.startActivity(mainIntent);
         ValueUtils.postDelayed(500L, (Function0<Unit>)(() -> { this.finish(); return Unit.INSTANCE; }));
         return;
      }
      // Handles a file opened from another app. FileUtilsKt.uriToPath turns the Uri into a path; a
      // missing Uri or a null result leaves path empty.
      case "android.intent.action.VIEW": {
         Intent viewIntent = this.getIntent();
         if (viewIntent != null) {
            Uri data = viewIntent.getData();
            if (data != null) {
               String uriPath = FileUtilsKt.uriToPath(data);
               if (uriPath != null) {
                  path = uriPath;
               }
            }
         }

         // The extension test lowercases the path first, so "/books/Novel.EPUB" passes as ".epub".
         // An empty path, or "/books/a.doc", fails all four tests and gets a dialog whose only
         // button closes the app.
         if (!TextUtils2.toLower(path).endsWith(".txt") && !TextUtils2.toLower(path).endsWith(".epub") && !TextUtils2.toLower(path).endsWith(".pdf") && !TextUtils2.toLower(path).endsWith(".mobi")) {
            ViewDialogsKt.createDialog((Context)this, (Function1)(new Function1() {
               @Override
               public Object invoke(Object arg) {
                  this.configure((EditDialog)arg);
                  return Unit.INSTANCE;
               }

               public final void configure(final EditDialog dialog) {
                  dialog.setTitle("\u5916\u90e8\u4e66\u672c\u5bfc\u5165");
                  dialog.setMessage("\u6587\u4ef6\u683c\u5f0f\u4e0d\u662f\u652f\u6301\u7684\u7c7b\u578b\u6216\u4e0d\u652f\u6301\u6b64\u65b9\u5f0f\u6253\u5f00\u3002");
                  dialog.setPositiveButton("\u9000\u51fa", (Function1)(new Function1() {
                     @Override
                     public Object invoke(Object arg) {
                        this.onClick((View)arg);
                        return Unit.INSTANCE;
                     }

                     public final void onClick(View it) {
                        dialog.cancel();
                        SplashActivity.this.finishAll();
                     }
                  }));
                  dialog.disableCancel();
               }
            }));
            return;
         }

         // A supported path is handed to MainActivity under "book_path". The splash finishes
         // immediately here, not after the usual 500 ms delay.
         if (TextUtils2.isNotEmpty(path)) {
            Intent bookIntent = new Intent((Context)this, MainActivity.class);
            bookIntent.putExtra("function", "book_path");
            bookIntent.putExtra("book_path", path);
            this.startActivity(bookIntent);
            this.finish();
            return;
         }

         ViewDialogsKt.createDialog((Context)this, (Function1)(new Function1() {
            @Override
            public Object invoke(Object arg) {
               this.configure((EditDialog)arg);
               return Unit.INSTANCE;
            }

            public final void configure(final EditDialog dialog) {
               dialog.setTitle("\u5916\u90e8\u4e66\u672c\u5bfc\u5165");
               dialog.setMessage("\u4e0d\u652f\u6301\u8fd9\u79cd\u7c7b\u578b\u7684\u6253\u5f00\u65b9\u5f0f\uff0c\u8bf7\u5c1d\u8bd5\u66f4\u6362\u6587\u4ef6\u7ba1\u7406\u5668\u91cd\u65b0\u9009\u62e9\u6b64\u6587\u4ef6\u6216\u4ece\u4e66\u67b6\u5bfc\u5165\u3002");
               dialog.setPositiveButton("\u9000\u51fa", (Function1)(new Function1() {
                  @Override
                  public Object invoke(Object arg) {
                     this.onClick((View)arg);
                     return Unit.INSTANCE;
                  }

                  public final void onClick(View it) {
                     dialog.cancel();
                     SplashActivity.this.finishAll();
                  }
               }));
               dialog.disableCancel();
            }
         }));
         return;
      }
      // Same forwarding as the other shortcut actions, with "pre_reading" as the function extra.
      case "pre_reading": {
         Intent mainIntent = new Intent((Context)this, MainActivity.class);
         mainIntent.putExtra("function", (Serializable)"pre_reading");
         this.startActivity(mainIntent);
         ValueUtils.postDelayed(500L, (Function0<Unit>)(() -> { this.finish(); return Unit.INSTANCE; }));
         return;
      }
      // Any other action, including the "" used for a null action, falls through to the plain jump
      // below.
      default:
         break;
      }

      this.jumpToMainDelayed();
   }

   /**
    * Waits 500 ms, starts MainActivity with no extras, then waits another 500 ms before finishing,
    * so the splash lasts about a second in total. Returns whatever ValueUtils.postDelayed reports
    * for the outer post.
    */
   public final boolean jumpToMainDelayed() {
      return ValueUtils.postDelayed(500L, (Function0)(new Function0() {
         @Override
         public Object invoke() {
            this.jumpToMain();
            return Unit.INSTANCE;
         }

         public final void jumpToMain() {
            SplashActivity.this.startActivity(new Intent((Context)SplashActivity.this, MainActivity.class));
            ValueUtils.postDelayed(500L, (Function0<Unit>)(() -> { SplashActivity.this.finish(); return Unit.INSTANCE; }));
         }
      }));
   }

   /**
    * Starts the launch chain. Default back handling is enabled before the base class initializes,
    * and setupViewsAndAgreement runs after it.
    */
   @Override
   public void onInitialize2(Bundle state) {
      this.enableDefaultBack();
      super.onInitialize2(state);
      this.setupViewsAndAgreement();
   }

   /**
    * Looks up views by id through _$_findViewCache, creating the map on first use. A hit skips
    * findViewById, and a miss stores the result. Because a stored null reads back as null, an id
    * missing from the layout is looked up again on every call.
    */
   @Override
   public View findCachedView(int i) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      HashMap cache = this._$_findViewCache;
      View view = (View)cache.get(i);
      if (view == null) {
         view = this.findViewById(i);
         cache.put(i, view);
      }

      return view;
   }
}
