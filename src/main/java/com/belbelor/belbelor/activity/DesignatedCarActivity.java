/*
 * Shows eleven brand tiles and, on a tap, makes sure the matching bundled database is ready before
 * opening that brand's screen. onClick turns each tile id into a type number from 1 to 11, and
 * checkDb turns that type into one of three raw resources (ford, toyota or chevrolet), which it
 * hands to FileUtils.initDatabase with a .bin file name. Several brands share one file and one
 * target screen and differ only in the int passed to actStart. The callback's result is moved onto
 * the main thread, where success starts the next activity and failure shows a load-failure toast.
 */
package com.belbelor.belbelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.chevrolet.ChevroletActivity;
import com.belbelor.belbelor.ford.FordActivity;
import com.belbelor.belbelor.toyota.ToyotaActivity;
import com.belbelor.belbelor.utils.FileUtils;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.TitleBar;

/**
 * type 1福特，2丰田，3锋速马自达，4雪弗兰，5欧宝，6林肯，7吉姆西，8水星，9雷克萨斯，10凯迪拉克，11别克
 */
public class DesignatedCarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Reference to this activity for the anonymous callbacks and runnables in checkDb, which use
     * it for runOnUiThread, Intents and toasts.
     */
    private Activity mActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initView attaches any listener, so the field is already set when any
        // checkDb callback reads it.
        mActivity = this;
        setContentView(R.layout.activity_designated_car);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_specific_car_activity);
        // Both title images report to onClick, but only leftImage has a case there, so taps on
        // rightImage match no case and do nothing.
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        // Each brand tile is looked up only to attach this activity as its click listener; no tile
        // reference is kept in a field.
        LinearLayout mLLFord = (LinearLayout) findViewById(R.id.ll_ford_specific_car_activity);
        LinearLayout mLLToyota = (LinearLayout) findViewById(R.id.ll_toyota_specific_car_activity);
        LinearLayout mLLMazda = (LinearLayout) findViewById(R.id.ll_mazda_specific_car_activity);
        LinearLayout mLLChevrolet = (LinearLayout) findViewById(R.id.ll_chevrolet_specific_car_activity);
        LinearLayout mLLOpel = (LinearLayout) findViewById(R.id.ll_opel_specific_car_activity);
        LinearLayout mLLLincoln = (LinearLayout) findViewById(R.id.ll_lincoln_specific_car_activity);
        LinearLayout mLLGmc = (LinearLayout) findViewById(R.id.ll_gmc_specific_car_activity);
        LinearLayout mLLMercury = (LinearLayout) findViewById(R.id.ll_mercury_specific_car_activity);
        LinearLayout mLLLexus = (LinearLayout) findViewById(R.id.ll_lexus_specific_car_activity);
        LinearLayout mLLCadillac = (LinearLayout) findViewById(R.id.ll_cadillac_specific_car_activity);
        LinearLayout mLLBuick = (LinearLayout) findViewById(R.id.ll_buick_specific_car_activity);
        mLLFord.setOnClickListener(this);
        mLLToyota.setOnClickListener(this);
        mLLMazda.setOnClickListener(this);
        mLLChevrolet.setOnClickListener(this);
        mLLOpel.setOnClickListener(this);
        mLLLincoln.setOnClickListener(this);
        mLLGmc.setOnClickListener(this);
        mLLMercury.setOnClickListener(this);
        mLLLexus.setOnClickListener(this);
        mLLCadillac.setOnClickListener(this);
        mLLBuick.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tile ids become the type numbers that checkDb understands, in the order the class
        // comment lists; ids with no case fall through with no effect.
        switch (v.getId()) {
            case R.id.ll_ford_specific_car_activity:
                checkDb(1);
                break;
            case R.id.ll_toyota_specific_car_activity:
                checkDb(2);
                break;
            case R.id.ll_mazda_specific_car_activity:
                checkDb(3);
                break;
            case R.id.ll_chevrolet_specific_car_activity:
                checkDb(4);
                break;
            case R.id.ll_opel_specific_car_activity:
                checkDb(5);
                break;
            case R.id.ll_lincoln_specific_car_activity:
                checkDb(6);
                break;
            case R.id.ll_gmc_specific_car_activity:
                checkDb(7);
                break;
            case R.id.ll_mercury_specific_car_activity:
                checkDb(8);
                break;
            case R.id.ll_lexus_specific_car_activity:
                checkDb(9);
                break;
            case R.id.ll_cadillac_specific_car_activity:
                checkDb(10);
                break;
            case R.id.ll_buick_specific_car_activity:
                checkDb(11);
                break;
            // The back image closes this screen and returns to the previous activity in the back
            // stack.
            case R.id.leftImage:
                finish();
                break;
        }
    }

    /**
     * Every case follows the same pattern: choose a resource and file name, call
     * FileUtils.initDatabase, and in its callback either launch a brand screen or toast
     * R.string.db_load_fail. A type outside 1 to 11 matches no case, so nothing is loaded and
     * nothing opens. Example: type 6 loads ford.bin from R.raw.ford and on success calls
     * FordActivity.actStart with 2.
     */
    private void checkDb(int type) {
        switch (type) {
            case 1:
                // Type 1 uses the ford resource and opens FordActivity with 0; types 3 and 6 load
                // the same file and reuse FordActivity with 1 and 2.
                FileUtils.initDatabase("ford.bin", R.raw.ford, new FileUtils.Callback() {

                    // success is final so that the Runnable below can read it.
                    @Override
                    public void onResult(final boolean success) {
                        // runOnUiThread runs the Runnable at once when already on the main thread
                        // and otherwise posts it there, so the activity start and the toast always
                        // happen on the main thread, whatever thread delivers onResult.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    FordActivity.actStart(DesignatedCarActivity.this, 0);
                                } else {
                                    // On failure no screen opens; the user stays on the brand grid
                                    // and can tap the tile again to retry the load.
                                    ToastUtil.showToast(mActivity, getString(R.string.db_load_fail));
                                }
                            }
                        });
                    }
                });
                break;
            case 2:
                // Type 2 shares toyota.bin with types 8 and 9, but unlike them it starts
                // ToyotaActivity with a plain Intent and no int argument.
                FileUtils.initDatabase("toyota.bin", R.raw.toyota, new FileUtils.Callback() {

                    @Override
                    public void onResult(final boolean success) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    startActivity(new Intent(mActivity, ToyotaActivity.class));
                                } else {
                                    ToastUtil.showToast(mActivity, getString(R.string.db_load_fail));
                                }
                            }
                        });
                    }
                });
                break;
            case 3:
                // Type 3 reloads the same ford resource as type 1; only the value passed to
                // FordActivity.actStart differs.
                FileUtils.initDatabase("ford.bin", R.raw.ford, new FileUtils.Callback() {

                    @Override
                    public void onResult(final boolean success) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    FordActivity.actStart(DesignatedCarActivity.this, 1);
                                } else {
                                    ToastUtil.showToast(mActivity, getString(R.string.db_load_fail));
                                }
                            }
                        });
                    }
                });
                break;
            case 4:
                // Type 4 opens ChevroletActivity through a plain Intent, while types 5, 7, 10 and
                // 11 load the same chevrolet.bin and call ChevroletActivity.actStart with 2, 1, 3
                // and 4.
                FileUtils.initDatabase("chevrolet.bin", R.raw.chevrolet, new FileUtils.Callback() {

                    @Override
                    public void onResult(final boolean success) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    startActivity(new Intent(mActivity, ChevroletActivity.class));
                                } else {
                                    ToastUtil.showToast(mActivity, getString(R.string.db_load_fail));
                                }
                            }
                        });
                    }
                });
                break;
            case 5:
                // Type 5 loads chevrolet.bin and passes 2 to ChevroletActivity.actStart.
                FileUtils.initDatabase("chevrolet.bin", R.raw.chevrolet, new FileUtils.Callback() {

                    @Override
                    public void onResult(final boolean success) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    ChevroletActivity.actStart(DesignatedCarActivity.this, 2);
                                } else {
                                    ToastUtil.showToast(mActivity, getString(R.string.db_load_fail));
                                }
                            }
                        });
                    }
                });
                break;
            case 6:
                // Type 6 is the third case that loads ford.bin, and it passes 2.
                FileUtils.initDatabase("ford.bin", R.raw.ford, new FileUtils.Callback() {

                    @Override
                    public void onResult(final boolean success) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    FordActivity.actStart(DesignatedCarActivity.this, 2);
                                } else {
                                    ToastUtil.showToast(mActivity, getString(R.string.db_load_fail));
                                }
                            }
                        });
                    }
                });
                break;
            case 7:
                // Type 7 shares chevrolet.bin and passes 1.
                FileUtils.initDatabase("chevrolet.bin", R.raw.chevrolet, new FileUtils.Callback() {

                    @Override
                    public void onResult(final boolean success) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    ChevroletActivity.actStart(DesignatedCarActivity.this, 1);
                                } else {
                                    ToastUtil.showToast(mActivity, getString(R.string.db_load_fail));
                                }
                            }
                        });
                    }
                });
                break;
            case 8:
                // Type 8 loads toyota.bin and calls ToyotaActivity.actStart with 2; type 9 below
                // does the same with 1.
                FileUtils.initDatabase("toyota.bin", R.raw.toyota, new FileUtils.Callback() {

                    @Override
                    public void onResult(final boolean success) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    ToyotaActivity.actStart(DesignatedCarActivity.this, 2);
                                } else {
                                    ToastUtil.showToast(mActivity, getString(R.string.db_load_fail));
                                }
                            }
                        });
                    }
                });
                break;
            case 9:
                FileUtils.initDatabase("toyota.bin", R.raw.toyota, new FileUtils.Callback() {

                    @Override
                    public void onResult(final boolean success) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    ToyotaActivity.actStart(DesignatedCarActivity.this, 1);
                                } else {
                                    ToastUtil.showToast(mActivity, getString(R.string.db_load_fail));
                                }
                            }
                        });
                    }
                });
                break;
            case 10:
                // Type 10 passes 3 to ChevroletActivity.actStart; type 11 below passes 4, the
                // highest value any case here uses.
                FileUtils.initDatabase("chevrolet.bin", R.raw.chevrolet, new FileUtils.Callback() {

                    @Override
                    public void onResult(final boolean success) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    ChevroletActivity.actStart(DesignatedCarActivity.this, 3);
                                } else {
                                    ToastUtil.showToast(mActivity, getString(R.string.db_load_fail));
                                }
                            }
                        });
                    }
                });
                break;
            case 11:
                FileUtils.initDatabase("chevrolet.bin", R.raw.chevrolet, new FileUtils.Callback() {

                    @Override
                    public void onResult(final boolean success) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    ChevroletActivity.actStart(DesignatedCarActivity.this, 4);
                                } else {
                                    ToastUtil.showToast(mActivity, getString(R.string.db_load_fail));
                                }
                            }
                        });
                    }
                });
                break;
        }
    }
}
