/*
 * Shows a grid with a fixed number of app slots, fills each cell from AppHelper.appItems by
 * position, and lets the user reveal a per-cell remove button or fill an empty slot. Tapping an
 * empty slot starts OtherAppsActivity for result 100 when the slot is usable, and otherwise fades
 * in an unlock panel. The panel offers an in-app purchase through IabHelper, a rating dialog and
 * an ad banner, and each of these can reward coins through UnlockManager. The GoogleIABListener
 * callbacks keep AppHelper.isRatePrompted and the shared "have_buy_static" preference in step.
 * User-facing text is put in pendingMessage and then shown by posting an empty Message to
 * uiHandler.
 */
package com.common.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.iab.GoogleIABListener;
import com.common.AppHelper;
import com.common.advert.FullScreenAdvert;
import com.common.data.app.AppItem;
import com.common.data.app.EasyController;
import com.common.data.app.ItemStore;
import com.common.data.app.OtherAppsActivity;
import com.common.storage.prefs.UnlockManager;
import com.common.tool.wallpaper.RoundedImageView;
import com.common.ui.DraggableFlagView;
import com.common.util.message.FileHelper;
import com.example.lib_analytics.Analytics;
import com.example.lib_googleiab.IabHelper;
import com.example.lib_smartui.click.ClickHandler;
import com.weldavan.view.activity.VipActivity;
import com.fenvilin.love_edge8.R;
import fr.nicolaspomepuy.discreetapprate.AppRateDialog;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

import java.util.ArrayList;

import solid.ren.skinlibrary.loader.SkinManager;

/**
 * This is app edge list activity
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AppEdgeActivity extends AppCompatActivity implements View.OnClickListener,
		View.OnLongClickListener, GoogleIABListener {

	/**
	 * Grid of slot cells, bound in onCreate to appAdapter and never replaced afterwards.
	 */
	private GridView appGrid;
	private AppGridAdapter appAdapter;
	private Animation oddItemAnimation;
	private Animation evenItemAnimation;
	private TextView toggleView;
	/**
	 * Tells toggleItemAnimation whether to show or hide the buttons. After playItemAnimation it
	 * holds the value written for the last holder in itemViews.
	 */
	private boolean itemsAnimating;
	/**
	 * Raw list of AppItemHolder objects, one per inflated cell. It is created in onCreate before
	 * the adapter is attached, because getView appends to it.
	 */
	private ArrayList itemViews;

	/**
	 * Both prefs and prefsEditor are borrowed from the EasyController application object, so every
	 * commit here goes through that shared editor.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private UnlockManager unlockManager;

	/**
	 * Unlock panel overlay. Its VISIBLE or GONE state decides what hidePanel returns and whether
	 * the back key is used up.
	 */
	public RelativeLayout panelLayout;

    LinearLayout bannerLayout;
	private Animation panelAnimation;
	private View vipView;
	AppRateDialog rateHelper;
	public LinearLayout rateLayout;
	public TextView rateText;
	ImageView iconView;

	LinearLayout extraLayout;
	TextView extraText;
	/**
	 * Created last in onCreate. It is read by the banner click, showPanel and openMainScreen, and
	 * released in onDestroy.
	 */
	private FullScreenAdvert adManager;
	private FileHelper messageHelper;
	/**
	 * HTML text waiting to be shown. Callers set it and then send an empty Message, and uiHandler
	 * reads it at handling time and resets it to "".
	 */
	private String pendingMessage;
	
	/**
	 * Shows the remove button only on the clicked cell and hides it on every other cell. A second
	 * click on a cell whose button is already visible just hides it, because justHidden blocks
	 * the re-show.
	 */
	public void playItemAnimation(int lastClickIndex) {
		try {
			// With no inflated cells yet the loop is skipped and nothing changes.
			if(itemViews.size() > 0) {
				for(int i = 0 ; i < itemViews.size() ; i++) {
					AppItemHolder a = (AppItemHolder)itemViews.get(i);
					boolean justHidden = false;
					if(a.removeButton.getVisibility()==View.VISIBLE) {
						a.removeButton.setVisibility(View.GONE);
						a.removeButton.clearAnimation();
						if(a.position==lastClickIndex) {
							justHidden = true;
						}
					}
					// Only a slot with a non-empty title gets a button, so tapping an empty slot
					// never reveals one here.
					if(a.position==lastClickIndex && !justHidden) {
						AppItem m = null;
						try {
							// A position past the end of appItems throws, the exception is caught,
							// m stays null and no button is shown.
							m = AppHelper.appItems.get(a.position);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(m != null && m.getTitle() != null && !m.getTitle().isEmpty()) {
							// Alternating animations by parity, for example position 4 uses
							// evenItemAnimation and position 3 uses oddItemAnimation.
							if(a.position%2==0) {
								a.removeButton.startAnimation(evenItemAnimation);
							} else {
								a.removeButton.startAnimation(oddItemAnimation);
							}
							a.removeButton.setVisibility(View.VISIBLE);
							itemsAnimating = true;
						}
					} else {
						// Every holder that is not the re-shown cell writes false, so a later
						// holder in the list can overwrite a true set earlier in the same pass.
						itemsAnimating = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called from both the toggle text and the table view. When the flag is false it shows the
	 * button on every cell with a non-empty title, and otherwise it hides every button and clears
	 * the flag.
	 */
	public void toggleItemAnimation() {
		try {
			if(!itemsAnimating) {
				if(itemViews.size() > 0) {
					for(int i = 0 ; i< itemViews.size() ; i++) {
						AppItemHolder a = (AppItemHolder)itemViews.get(i);
						// The old animation is cleared before the new one starts, so each show
						// restarts from the beginning.
						a.removeButton.clearAnimation();
						a.removeButton.setVisibility(View.GONE);
						AppItem m = null;
						try {
							m = AppHelper.appItems.get(a.position);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(m != null && m.getTitle() != null && !m.getTitle().isEmpty()) {
							if(a.position%2==0) {
								a.removeButton.startAnimation(evenItemAnimation);
							} else {
								a.removeButton.startAnimation(oddItemAnimation);
							}
							a.removeButton.setVisibility(View.VISIBLE);
							// If all slots are empty the flag stays false, so the next tap tries
							// to show the buttons again instead of hiding them.
							itemsAnimating = true;
						}
					}
				}
			} else {
				if(itemViews.size() > 0) {
					for(int i = 0 ; i < itemViews.size() ; i++) {
						AppItemHolder a = (AppItemHolder)itemViews.get(i);
						a.removeButton.clearAnimation();
						a.removeButton.setVisibility(View.GONE);
					}
				}
				// Cleared after the loop even when itemViews is empty.
				itemsAnimating = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * getCount is fixed at ItemStore.SLOT_COUNT whatever the size of appItems, and getItem returns
	 * null. Rows therefore read AppHelper.appItems directly by position, and positions with no
	 * entry are handled by the caught exceptions in getView.
	 */
	public class AppGridAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;

		public AppGridAdapter(Context ctx) {
			this.context = ctx;
		}
		
		@Override
		public int getCount() {
			// Empty or missing entries still get a cell, so the grid always shows every slot.
			return ItemStore.SLOT_COUNT;
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View contView, ViewGroup parent) {
			View itemView = contView;
			AppItemHolder tag;
			if (itemView == null) {
				inflater = LayoutInflater.from(context);
				itemView = inflater.inflate(R.layout.bg, null);
				tag = new AppItemHolder();
				tag.icon = (ImageView) itemView.findViewById(R.id.cg);
				tag.label = (TextView) itemView.findViewById(R.id.ci);
				tag.removeButton = (Button) itemView.findViewById(R.id.iq);
				itemView.setTag(tag);
				// Each freshly inflated holder is added exactly once, so itemViews gains one entry
				// per created row view and recycled rows are not added again. The animation
				// methods walk this list and use each holder's bound grid position, not its
				// list index.
				itemViews.add(tag);
			} else {
				tag = (AppItemHolder) itemView.getTag();
			}
			// Reassigned on every bind because a recycled view can move to another position. The
			// animation methods and the listeners below read this value.
			tag.position = pos;

			AppItem appItem = null;
			try {
				appItem = AppHelper.appItems.get(pos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When the entry is missing or its title is null, the label is not reset, so a
			// recycled view keeps the text it showed before.
			if(appItem!=null) {
				if (appItem.getTitle() != null) {
					tag.label.setText(appItem.getTitle());
				}
			}

			tag.label.setSingleLine();
			// Marquee scrolling is turned off while AppHelper.powerSavingMode is set, and long labels
			// are cut with an ellipsis instead. A repeat limit of -1 makes the marquee repeat
			// without end.
			if (AppHelper.powerSavingMode) {
				tag.label.setEllipsize(TextUtils.TruncateAt.END);
			} else {
				tag.label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				tag.label.setMarqueeRepeatLimit(-1);
			}
			tag.label.setGravity(Gravity.CENTER);
			tag.label.setTextColor(Color.DKGRAY);

			// An iconResId of -1 means the item has no resource icon. In that case the drawable
			// from loadIcon is used. A skin bitmap takes priority over the packaged resource.
			if (appItem!=null && appItem.iconResId != -1) {
				try {
					Bitmap bigBitmap = SkinManager.getInstance()
							.getBigBitmap(appItem.iconResId);
					if (bigBitmap == null) {
						// The add_new id is swapped for add_app only when decoding packaged
						// resources. The skin lookup above still uses the original id.
						bigBitmap = AppHelper.decodeSampledResource(
								context.getResources(),
								appItem.iconResId == R.drawable.add_new ? R.drawable.add_app
										: appItem.iconResId);
					}
					Bitmap rsBmp = null;
					if (bigBitmap != null) {
						// Every resource icon is scaled to 120 by 120 before display, whatever its
						// source size.
						rsBmp = AppHelper.scaleBitmap(bigBitmap, 120, 120, true);
						tag.icon.setImageDrawable(new BitmapDrawable(rsBmp));
					}
					// The source is recycled even when it came from SkinManager, unless
					// scaleBitmap returned it as the result. This assumes SkinManager does not
					// reuse the instance it handed out.
					if (bigBitmap != null && bigBitmap != rsBmp && !bigBitmap.isRecycled()) {
						bigBitmap.recycle();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// loadIcon is called twice: once for the null check and once for the drawable
				// that is actually set.
				if(appItem!=null && appItem.loadIcon() != null) {
					try {
						Drawable rs = appItem.loadIcon();
						tag.icon.setImageDrawable(rs);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// A new listener is set on each bind and replaces the earlier one, so the captured pos
			// always matches the current binding.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppItem appItem = null;
					try {
						appItem = AppHelper.appItems.get(pos);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Filled slots toggle their remove button. Empty titles or missing entries go
					// to launchOtherApps, which may open the picker or the unlock panel.
					if(appItem!=null && appItem.getTitle() != null && !appItem.getTitle().isEmpty()) {
						playItemAnimation(pos);
					} else {
						launchOtherApps(pos);
					}
				}
			});
			// Requires the application object to be an EasyController. refreshIconAt runs before
			// the button is hidden and the grid rebound.
			tag.removeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((EasyController)context.getApplicationContext()).refreshIconAt(pos);
					v.clearAnimation();
					v.setVisibility(View.GONE);
					// Rebinding calls getView for the visible cells again, so the slot's new title
					// and icon show at once.
					notifyDataSetChanged();
				}
			});

			return itemView;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}
	
	/**
	 * Per-cell view cache stored as the row view's tag. position is the grid position from the
	 * most recent bind.
	 */
	class AppItemHolder {
		ImageView icon;
		TextView label;
		Button removeButton;
		int position;
	}

	/**
	 * A locked slot opens the unlock panel instead of the picker. A slot counts as locked when
	 * nothing was bought globally (isRatePrompted), the slot is not unlocked, and no coin buys it.
	 * The request code 100 here must match the check in onActivityResult.
	 */
	private void launchOtherApps(int pos) {

		UnlockManager unlockMgr = UnlockManager.getInstance(this);
		// Evaluation stops at the first false term, so buyApp is reached only when nothing was
		// bought and the slot is not already unlocked.
		if (!AppHelper.isRatePrompted && !unlockMgr.isAppUnlocked(pos) && !unlockMgr.buyApp(pos)) {
			showPanel();
			return;
		}
		// An open panel is faded out before the picker starts.
		hidePanel();

		Intent intent = new Intent();
		intent.setClass(this, OtherAppsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    // onActivityResult reads this same key back from the result data and treats -1 as absent.
	    intent.putExtra("EditPosition", pos);
		startActivityForResult(intent, 100);
	}

	/**
	 * The activity-level click and long-click handlers do nothing. Returning false from
	 * onLongClick leaves a long press unconsumed.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onLongClick(View v) {	
		return false;
	}

    private ClickHandler smartUiHelper;
    /**
     * Returns iabHelper.canPurchase for the id. It returns false when iabHelper is null or the
     * call throws.
     */
    public boolean isProductOwned(String productId) {
        try {
            if (iabHelper != null)
                return iabHelper.canPurchase(productId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public IabHelper iabHelper = null;
    public ArrayList<String> skuList = null;
    /**
     * On success it stores the ownership result for defaultItemKey in isRatePrompted and
     * "have_buy_static", and hides the panel if that result is true. It then starts buyProduct
     * when setup is done and the item is still not owned. A missing helper, unfinished setup or
     * failed query each queues the Google Play hint through uiHandler.
     */
    @Override
    public void queryProductsCall(boolean getItemDetailsSuccess, String response) {
        try {
            if(getItemDetailsSuccess) {
                // Because the flag is set here, the check at the setup test further down depends
                // only on isSetupDone in this path.
                AppHelper.isInstalling = true;

                    AppHelper.isRatePrompted = isProductOwned(AppHelper.defaultItemKey);
                    prefsEditor.putBoolean("have_buy_static", AppHelper.isRatePrompted);
                    prefsEditor.commit();
                    if (AppHelper.isRatePrompted) {
                        hidePanel();
                    }
                if (iabHelper != null) {
                    if (iabHelper.isSetupDone() && AppHelper.isInstalling) {
                        if (!isProductOwned(AppHelper.defaultItemKey)) {
                            iabHelper.buyProduct(AppHelper.defaultItemKey);
                        }
                    } else {
                        pendingMessage = "Please "+ "<font color=\"#00bf12\">"+"install and open Google Play"+"</font>"+" and connect network, ^ _ ^";
                        Message m = Message.obtain();
                        uiHandler.sendMessage(m);
                    }
                } else {
                    pendingMessage ="Please "+ "<font color=\"#00bf12\">"+"install and open Google Play"+"</font>"+" and connect network ,  ^ _ ^";
                    Message m = Message.obtain();
                    uiHandler.sendMessage(m);
                }
            } else {
                AppHelper.isInstalling = false;
                pendingMessage = "Please "+ "<font color=\"#00bf12\">"+ "install and open Google Play"+"</font>" +" and connect network ,  ^ _ ^";
                Message m = Message.obtain();
                uiHandler.sendMessage(m);
            }
        } catch (Exception e) {
            // Any exception in the query handling also clears isInstalling.
            e.printStackTrace();
            AppHelper.isInstalling = false;
        }
    }

    @Override
    public void initIABCall(boolean initSuccess) {
        if(initSuccess) {
            Log.i("0415", "init success");
        } else {
            Log.i("0415", "init fail");
            pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network ,  ^ _ ^";
            Message m = Message.obtain();
            uiHandler.sendMessage(m);
        }
    }

    @Override
    public void buyProductCall(boolean buySuccess, String response) {
        try {
            if(buySuccess) {
                AppHelper.isRatePrompted = true;
                    prefsEditor.putBoolean("have_buy_static", true);
                    prefsEditor.commit();
                    pendingMessage = "<font color=\"#00bf12\">" + "Buy Success" + "</font>"+"  ,  ^ _ ^";
                    Message m = Message.obtain();
                    uiHandler.sendMessage(m);

                try {
                    Analytics.logEvent("Advance", "success", "AppEdgeActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Written as false even if an earlier purchase had set it true.
                AppHelper.isRatePrompted = false;
                    prefsEditor.putBoolean("have_buy_static", false);
                    prefsEditor.commit();
                    pendingMessage = "<font color=\"#00bf12\">" + "Buy Fail,please try again" + "</font>"+"  ,  ^ _ ^";
                    Message m = Message.obtain();
                    uiHandler.sendMessage(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyOrderCall(boolean destroySuccess, String response) {
        if(destroySuccess) {
            AppHelper.isRatePrompted = false;
            if (prefsEditor != null) {
                    prefsEditor.putBoolean("have_buy_static", false);
                    prefsEditor.commit();
            }
        }
    }

    private TextView headerText;
    private LinearLayout headerLayout;
    private RelativeLayout twoColumnLayout;
    private RoundedImageView twoColumnImage;
    private TextView twoColumnLabel;
    private Button twoColumnButton;
    private RelativeLayout threeColumnLayout;
    private RoundedImageView threeColumnImage;
    private TextView threeColumnLabel;
    private Button threeColumnButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On API 19 to 22 the bars are made translucent. On API 23 and above those flags are
        // cleared and the layout flags with transparent bar colours let content draw behind both
        // bars. Below API 19 the window is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    View mDecorView = window.getDecorView();
                    int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    mDecorView.setSystemUiVisibility(flags);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                    window.setNavigationBarColor(Color.TRANSPARENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        setContentView(R.layout.bh);
        // Shown only on API 19 and above, the same versions on which the branch above lets content
        // run under the system bars.
        View textView= findViewById(R.id.a73);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            textView.setVisibility(View.VISIBLE);
        }
        try {
            Analytics.logScreen(getLocalClassName() + " 1900");
        } catch (Exception e) {
            e.printStackTrace();
        }

        smartUiHelper = new ClickHandler();

        // The cast requires the application class to be EasyController, otherwise onCreate throws
        // here.
        prefs = ((EasyController) getApplicationContext()).prefs;
        prefsEditor = ((EasyController) getApplicationContext()).prefsEditor;

        headerLayout = (LinearLayout) findViewById(R.id.hb);
        headerText = (TextView) findViewById(R.id.hc);
        twoColumnLayout = (RelativeLayout) findViewById(R.id.zl);
        twoColumnImage = (RoundedImageView) findViewById(R.id.zk);
        twoColumnLabel = (TextView) findViewById(R.id.zm);
        twoColumnLabel.setText("2 Columns");
        twoColumnButton = (Button) findViewById(R.id.zj);
        threeColumnLayout = (RelativeLayout) findViewById(R.id.aao);
        threeColumnImage = (RoundedImageView) findViewById(R.id.aan);
        threeColumnLabel = (TextView) findViewById(R.id.aap);
        threeColumnLabel.setText("3 Columns");
        threeColumnButton = (Button) findViewById(R.id.aam);

        // itemViews and both animations must exist before setAdapter, because getView appends to
        // itemViews and the click paths start these animations.
        itemViews = new ArrayList();
        oddItemAnimation = AnimationUtils.loadAnimation(this,
                R.anim.cm);
        evenItemAnimation = AnimationUtils.loadAnimation(this,
                R.anim.cn);

        appGrid = (GridView) findViewById(R.id.cf);
        appGrid.setTextFilterEnabled(true);
        appAdapter = new AppGridAdapter(this);
        appGrid.setAdapter(appAdapter);
        // A transparent selector removes the default press highlight on grid cells.
        appGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        toggleView = (TextView) findViewById(R.id.l_);
        toggleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toggleItemAnimation();
            }
        });
        View tableClick = findViewById(R.id.l6);
        tableClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toggleItemAnimation();
            }
        });
        unlockManager = UnlockManager.getInstance(getApplicationContext());

        panelLayout = (RelativeLayout) findViewById(R.id.jv);
        vipView=findViewById(R.id.a94);
        TextView priceText = (TextView)findViewById(R.id.a7d);
        TextView continueText = (TextView)findViewById(R.id.a7f);

        iconView = (ImageView)findViewById(R.id.a92);
        bannerLayout = (LinearLayout)findViewById(R.id.v4);
        // The main screen opens only when an ad is loaded, but the panel is hidden either way. An
        // exception from adManager skips hidePanel.
        bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (adManager.isAdLoaded()) {
                        openMainScreen();
                    }
                    hidePanel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Builds the two price lines from string resources around the fixed counts 6 and 10.
        // Html.fromHtml turns the font tag into a coloured span.
        String price = "" + "  " + getString(R.string.jy) + " > 6 " + getString(R.string.q2)+"";
        String price10 = "" + "  " + getString(R.string.jy) + " > 10 " + getString(R.string.pj)+ "";
        priceText.setText(Html.fromHtml("<font color=\"#00bf12\">" +" "+price+ "       ^ _ ^  <br/> "+price10+"       ^ _ ^ "+" <br/> " +" Go to buy       ^ _ ^  "+"</font>"));
        String back = getString(R.string.r1);
        continueText.setText(Html.fromHtml("<font color=\"#00bf12\"> " + back + "       ^ _ ^  " + "</font>"));

        try {
            // If newInstance throws, rateHelper stays null. The rate click then fails inside its
            // try block and only hidePanel runs.
            rateHelper = AppRateDialog.newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rateLayout = (LinearLayout)findViewById(R.id.v8);
        rateText = (TextView)findViewById(R.id.a_p);
        extraLayout = (LinearLayout)findViewById(R.id.nl);
        extraText = (TextView)findViewById(R.id.nm);
        String text = "<font color=\"#00bf12\">"+ "   "+"Rate 5 star,unlock one app edge" + "       ^ _ ^  "+"</font>";
        rateText.setText(Html.fromHtml(text));

		// A positive rating opens the store and grants 5 coins. A negative rating grants as many
		// coins as the rating, so a 2 grants 2. No coins are granted once isRatePrompted is true.
		rateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
                    AppRateDialog appRateDialog = rateHelper;
                    appRateDialog.setStrict(true);
                    appRateDialog.setOnRatingListener(new AppRateDialog.OnRatingListener() {
                        @Override
                        public void onPositiveRating(int rating) {
                            try {
                                AppHelper.openAppStore(AppEdgeActivity.this);
                                Toast.makeText(AppEdgeActivity.this, "Thank you , all app edge unlocked , please rate the app on play store :)", Toast.LENGTH_SHORT).show();

                                if (!AppHelper.isRatePrompted) {
                                    unlockManager.rewardCoin(5);
                                }
                                try {
                                    Analytics.logEvent("Rate", "Up", rating+"");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNegativeRating(int rating, AppRateDialog a) {
                            try {
                                Toast.makeText(AppEdgeActivity.this, "Thank you , " + rating + " app edge unlocked :)", Toast.LENGTH_SHORT).show();
                                a.dismiss();
                                if (!AppHelper.isRatePrompted) {
                                    unlockManager.rewardCoin(rating);
                                }
                                try {
                                    Analytics.logEvent("Rate", "Low", rating+"");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
                    appRateDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the dialog is shown or has failed, so the panel never stays under the
                // dialog.
                hidePanel();
			}
		});
		
		// A tap anywhere on the panel's own area closes it.
		panelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hidePanel();
			}
		});

        // The helper is created with a single product id but is initialised only when vipView is
        // clicked.
        skuList = new ArrayList<String>();
        skuList.add(AppHelper.defaultItemKey);
        iabHelper = new IabHelper(AppEdgeActivity.this, skuList);

        vipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "gotoNewVip" preference sends the user to VipActivity instead of starting
                // the in-app billing flow.
                if (EasyController.getInstance().prefs.getBoolean("gotoNewVip", false)) {
                    Intent intent = new Intent(AppEdgeActivity.this, VipActivity.class);
                    startActivity(intent);
                } else {
                    try {
                        Analytics.logEvent("Advance", "click", "AppEdgeActivity");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Reset before initialize so queryProductsCall starts from false. It is
                        // set true there again only on a successful query.
                        AppHelper.isInstalling = false;
                        iabHelper.initialize(getString(R.string.g1));
                        hidePanel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        messageHelper = new FileHelper(this);

        try {
            // The stored "use_context_menu" value overrides AppHelper.isLoaded, and the current
            // value is the default when the key is absent.
            AppHelper.isLoaded = prefs.getBoolean("use_context_menu",AppHelper.isLoaded);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // When enabled, the empty listener makes the view clickable so it takes taps without
            // acting. Otherwise the view is hidden.
            if(AppHelper.isLoaded) {
                View view=findViewById(R.id.wt);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                View view=findViewById(R.id.wt);
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created last. This is fine because every use of adManager sits in a listener that can
        // only run after onCreate returns.
        adManager = new FullScreenAdvert(this, "AppEdgeActivity", 0.1F);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // smartUiHelper is paused on every pause but is not resumed in onResume.
        smartUiHelper.pause();
    }
	/**
	 * Created while the activity is constructed, so it handles messages on that thread's looper.
	 * Because the Message carries nothing, two sends before handling show the latest text once,
	 * and the second pass finds "" and does nothing.
	 */
	private Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try {
                // Null or empty text is skipped, which is also the state right after a message has
                // been shown.
                if ((AppEdgeActivity.this.pendingMessage != null) &&
                        (AppEdgeActivity.this.messageHelper != null) &&
                        (!TextUtils.isEmpty(AppEdgeActivity.this.pendingMessage))) {
                    AppEdgeActivity.this.messageHelper.showMessage(AppEdgeActivity.this.pendingMessage);
                    AppEdgeActivity.this.pendingMessage = "";
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }

    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10001 is passed to the billing helper's handleActivityResult and returns
        // early if the helper or its inner helper is null.
        if(requestCode == 10001) {
            try {
                if (iabHelper == null || iabHelper.getIabHelper() == null) return;
                if (iabHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
                    Log.d("iab", "onActivityResult handled by IABUtil.");
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if(requestCode == 100 && resultCode == RESULT_OK) {
			// Only a RESULT_OK from the picker started with code 100 gets here, and the slot index
			// comes back in "EditPosition".
			int pos = data.
					getIntExtra("EditPosition", -1);
			if(pos == -1) {
				return;
			}
			((EasyController)getApplication()).setRefreshPending(true);
			// The application's refresh flag is set first, then the grid is rebound so the filled
			// slot shows at once.
			appAdapter.notifyDataSetChanged();
			if(AppHelper.isPreloaded && !AppHelper.isRatePrompted) {
				int spckageNameSize = pos%AppHelper.maxItems;
			}
			try {
				Analytics.logEvent("App Edge", "addApp", pos+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back-key order: an open rating dialog is dismissed first, then a visible panel is faded
		// out, and only otherwise does the default handling run.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                if(rateHelper != null && rateHelper.isShowing()) {
                    rateHelper.dismiss();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(hidePanel()) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.d("cj0407", "====AppEdgeActivity has been recycled!");
	}
	
	@Override
	protected void onDestroy() {
        // Releases the ad first, then drops queued uiHandler messages so showMessage cannot run
        // after destroy.
        try {
            if (adManager != null) {
                adManager.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(uiHandler!=null) {
                uiHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		super.onDestroy();
        // The billing helper is destroyed after super.onDestroy and nulled, so late calls to
        // isProductOwned return false.
        if (iabHelper != null) {
            iabHelper.destroy();
            iabHelper = null;
        }
    }
	
	/**
	 * Returns true when the panel was visible and a 250 ms fade-out began. The panel becomes GONE
	 * only when the fade ends, so a second call during the fade starts another fade and also
	 * returns true.
	 */
	public boolean hidePanel() {
		if(panelLayout != null) {
			try {
				if(panelLayout.getVisibility() == View.VISIBLE) {
					AlphaAnimation a = new AlphaAnimation(1.0F, 0.0F);
					a.setDuration(250);
					panelLayout.startAnimation(a);
					a.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							panelLayout.setVisibility(View.GONE);
						}
					});
					return true;
				}
			} catch (Exception e) {
				// If starting the fade throws, the panel is hidden at once, but the method still
				// returns false.
				panelLayout.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public RelativeLayout showPanel() {
        // The "contact_app_show_dialog_when_adding" preference is reread on every call. When it is
        // false, a "please buy" message is shown instead of the panel.
        AppHelper.isVibrateEnabled = prefs.getBoolean("contact_app_show_dialog_when_adding",AppHelper.isVibrateEnabled);
        if(AppHelper.isVibrateEnabled) {
            // Acts only when the panel is GONE, so repeated taps while it is open do not restart
            // the fade-in.
            if(panelLayout != null && panelLayout.getVisibility() == View.GONE) {
                panelLayout.setVisibility(View.VISIBLE);
                try {
                    AlphaAnimation a = new AlphaAnimation(0.3F, 1.0F);
                    a.setDuration(250);
                    panelLayout.startAnimation(a);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Once the item is bought, only the VIP view is hidden. Banner and rate-row
                    // visibility are left as they were.
                    if(!AppHelper.isRatePrompted) {
                        vipView.setVisibility(View.VISIBLE);
                        if(panelAnimation == null) {
                            panelAnimation = AnimationUtils.loadAnimation(this,
                                    R.anim.cm);
                        }
                        if(panelAnimation!=null) {
                            iconView.startAnimation(panelAnimation);
                        }
                        // The banner follows ad availability, and the rate row below can hide it
                        // again.
                        if(adManager.isAdLoaded() ) {
                            bannerLayout.setVisibility(View.VISIBLE);
                        } else {
                            bannerLayout.setVisibility(View.GONE);
                        }
                        try {
                            // The "show_ll_five_star" preference is reread on each call and
                            // overrides AppHelper.isAdsEnabled.
                            AppHelper.isAdsEnabled= prefs.getBoolean("show_ll_five_star",AppHelper.isAdsEnabled);
                            // The rating row replaces the ad banner when the preference allows it
                            // and rateHelper.isRated() is false.
                            if(!rateHelper.isRated() && AppHelper.isAdsEnabled) {
                                rateLayout.setVisibility(View.VISIBLE);
                                bannerLayout.setVisibility(View.GONE);
                            } else {
                                rateLayout.setVisibility(View.GONE);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        vipView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                String price10= "Please buy " + getString(R.string.b5) + " version :）";
                pendingMessage ="<font color=\"#00bf12\">"+price10+"</font>";
                Message m = Message.obtain();
                uiHandler.sendMessage(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		// Returns the panel whether or not it was shown.
		return panelLayout;
	}
	public void openMainScreen() {
        try {
            // Each successful ad-banner tap grants one coin unless the item has been bought.
            if(!AppHelper.isRatePrompted) {
                unlockManager.rewardCoins(1);
            }
            // Recorded once: the first call sets isTablet and persists "adv_success", and later
            // calls skip this.
            if(!AppHelper.isTablet) {
                AppHelper.isTablet = true;
                prefsEditor.putBoolean("adv_success", true);
                prefsEditor.commit();
            }
            // When the "just_show_advert" preference is set, scheduleShow is tried first and
            // BadgeTabExampleActivity starts only if it returns false. Otherwise that activity
            // starts directly.
            AppHelper.isSkinApplied = prefs.getBoolean("just_show_advert", AppHelper.isSkinApplied);
            if(AppHelper.isSkinApplied) {
                try {
                    if(!adManager.scheduleShow()) {
                        Intent intent = new Intent(AppEdgeActivity.this, BadgeTabExampleActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent = new Intent(AppEdgeActivity.this, BadgeTabExampleActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	protected void onStop() {
		// Only defers to the superclass, and nothing is paused or released here.
		super.onStop();
	}

}
