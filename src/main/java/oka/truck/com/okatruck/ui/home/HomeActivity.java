/*
 * Hosts the main signed-in screen: a four-page ViewPager driven by custom tab icons, plus startup
 * work done once per creation. onCreate runs an update check, sets up the Freshchat support chat
 * with the profile fetched from the server and the Firebase push token, and uploads the device
 * location. It then builds the tabs and keeps the pager and tab highlight in step. Two static
 * flags are shared across callbacks. checkHome makes Back return to the first tab before leaving.
 * chrat lets onResume ask the server for an unrated trip and show a rating dialog until one fetch
 * succeeds.
 */
package oka.truck.com.okatruck.ui.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import oka.truck.com.okatruck.R;
import oka.truck.com.okatruck.data.FormatDate;
import oka.truck.com.okatruck.data.apis.UserData;
import oka.truck.com.okatruck.data.apis.WebServices;
import oka.truck.com.okatruck.data.models.DropPoint;
import oka.truck.com.okatruck.data.models.Point;
import oka.truck.com.okatruck.data.models.Trip;
import oka.truck.com.okatruck.data.models.User;
import oka.truck.com.okatruck.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okatruck.ui.generalcomponents.CustomDialog;
import oka.truck.com.okatruck.ui.generalcomponents.ForceUpdateChecker;
import oka.truck.com.okatruck.ui.generalcomponents.Language;
import oka.truck.com.okatruck.ui.generalcomponents.MapApi;
import oka.truck.com.okatruck.ui.generalcomponents.MyLocation;
import oka.truck.com.okatruck.ui.generalcomponents.Progress;
import oka.truck.com.okatruck.ui.generalcomponents.customView.ClickTab;
import oka.truck.com.okatruck.ui.generalcomponents.customView.CustomTabIcon;
import oka.truck.com.okatruck.ui.generalcomponents.customView.edittext.CustomEditTextName;
import oka.truck.com.okatruck.ui.home.book.booksetps.MapActivity;
import oka.truck.com.okatruck.ui.home.fragments.more.activities.SupportActivity;
import oka.truck.com.okatruck.ui.home.fragments.mytrips.pointtitle.PointTitleAdapter;
import oka.truck.com.okatruck.ui.home.homecomponents.HomeSectionPager;
import oka.truck.com.okatruck.ui.home.homecomponents.HomeSectionPagerArabic;
import oka.truck.com.okatruck.ui.home.homecomponents.NumberTab;

/**
 * Implements the update listener so ForceUpdateChecker can call onUpdateNeeded back on this
 * activity.
 */
public class HomeActivity extends AppCompatActivity implements ForceUpdateChecker.OnUpdateNeededListener {
    ViewPager viewPager;
    /**
     * Holds the four tab controllers in the order they are added, which is the index NumberTab
     * values are used against in onPageSelected.
     */
    List<CustomTabIcon> tabIcons = new ArrayList<>();
    /**
     * Static, so it outlives a single instance; true only while the first tab is the chosen one,
     * and read by onBackPressed.
     */
    static boolean checkHome;
    /**
     * Created once in onCreate and reused by every rating prompt, which swaps in a freshly
     * inflated view each time.
     */
    AlertDialog tripRatingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Language.setLanguage(HomeActivity.this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs before any other setup; when an update is found the checker reports back through
        // onUpdateNeeded.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
        FreshchatConfig freshchatConfig =
                new FreshchatConfig("YOUR_FRESHCHAT_APP_ID", "YOUR_FRESHCHAT_APP_KEY");
        freshchatConfig.setCameraCaptureEnabled(true);
        freshchatConfig.setGallerySelectionEnabled(true);
        Freshchat.getInstance(getApplicationContext()).init(freshchatConfig);
        // The user object is taken before the profile request, and the callback fills it in and
        // writes it back.
        FreshchatUser user = Freshchat.getInstance(getApplicationContext()).getUser();
        UserData.getUser(HomeActivity.this, new WebServices.OnGetUserData() {
            @Override
            public void onSuccess(User appUser) {
                user.setFirstName(appUser.getName());
                user.setEmail(appUser.getEmail());
                // The first argument is passed to Freshchat as the country code part and the
                // stored phone as the number.
                user.setPhone("+2", appUser.getPhone());
                try {
                    Freshchat.getInstance(getApplicationContext()).setUser(user);
                } catch (MethodNotAllowedException e) {
                    e.printStackTrace();
                }
                try {
                    // The restore id is read after setUser so identifyUser links the chat to this
                    // phone and can restore earlier conversations; each step has its own try so a
                    // refusal of one still lets the other run.
                    String restoreId = Freshchat.getInstance(getApplicationContext()).getUser().getRestoreId();
                    Freshchat.getInstance(getApplicationContext()).identifyUser(appUser.getPhone(), restoreId);
                } catch (MethodNotAllowedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
        // Fetches the Firebase instance token and hands it to Freshchat for push; a failed task is
        // only logged and no token is set.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("fail", "getInstanceId failed", task.getException());
                            return;
                        }
                        String token = Objects.requireNonNull(task.getResult()).getToken();
                        Freshchat.getInstance(getApplicationContext()).setPushRegistrationToken(token);
                    }
                });
        // Arms the rating prompt for this creation; onResume runs after onCreate, so showrate sees
        // it set.
        chrat = true;
        // The content root is handed to each CustomTabIcon, which receives ids of views inside it.
        View v = getWindow().getDecorView().findViewById(android.R.id.content);
        tripRatingDialog = new AlertDialog.Builder(this).create();
        // Emptied before the four tabs are added so the list holds exactly these four in home,
        // trips, wallet, more order.
        tabIcons.clear();
        sendLocation();
        viewPager = findViewById(R.id.stepper_pager);
        // Picks a different pager adapter for Arabic, paired with NumberTab mapping each tab to a
        // page.
        if (SharedPreferencesModel.getLang(this).equals("ar")) {
            viewPager.setAdapter(new HomeSectionPagerArabic(getSupportFragmentManager()));
        } else {
            viewPager.setAdapter(new HomeSectionPager(getSupportFragmentManager()));
        }
        // Only the home tab is built with true; every tab gets the shared list and a callback that
        // hides the book title, sets checkHome and moves the pager.
        tabIcons.add(new CustomTabIcon(v, R.id.image_btn_hume, R.id.text_btn_home, R.id.open_Home, tabIcons, true, this, new ClickTab() {
            @Override
            public void onClickTab() {
                // The home, wallet and more tabs check the account with the server when opened;
                // the trips tab does not.
                verifyUser();
                findViewById(R.id.book_title).setVisibility(View.GONE);
                checkHome = true;
                viewPager.setCurrentItem(NumberTab.getTabOne(HomeActivity.this));
            }
        }, R.drawable.home_active, R.drawable.home_notactive));

        tabIcons.add(new CustomTabIcon(v, R.id.image_btn_mytrips, R.id.text_btn_mytrip, R.id.open_MyTrips, tabIcons, false, this, new ClickTab() {
            @Override
            public void onClickTab() {
                findViewById(R.id.book_title).setVisibility(View.GONE);
                checkHome = false;
                viewPager.setCurrentItem(NumberTab.getTabTwo(HomeActivity.this));
            }
        }, R.drawable.mytrips_active, R.drawable.mytrips_notactive));


        tabIcons.add(new CustomTabIcon(v, R.id.image_btn_mywallet, R.id.text_btn_mywallet, R.id.open_MyWallet, tabIcons, false, this, new ClickTab() {
            @Override
            public void onClickTab() {
                verifyUser();
                findViewById(R.id.book_title).setVisibility(View.GONE);
                checkHome = false;
                viewPager.setCurrentItem(NumberTab.getTabThree(HomeActivity.this));
            }
        }, R.drawable.mywallet_active, R.drawable.mywallet_notactive));

        tabIcons.add(new CustomTabIcon(v, R.id.image_btn_more, R.id.text_btn_more, R.id.open_More, tabIcons, false, this, new ClickTab() {
            @Override
            public void onClickTab() {
                verifyUser();
                findViewById(R.id.book_title).setVisibility(View.GONE);
                checkHome = false;
                viewPager.setCurrentItem(NumberTab.getTabFour(HomeActivity.this));
            }
        }, R.drawable.more_active, R.drawable.more_notactive));
        // Keeps tabs in step with swipes: each page index 0 to 3 is turned into a tab index
        // through NumberTab and that tab is opened; other indices do nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        tabIcons.get(NumberTab.getTabOne(HomeActivity.this)).open();
                        break;
                    case 1:
                        tabIcons.get(NumberTab.getTabTwo(HomeActivity.this)).open();
                        break;
                    case 2:
                        tabIcons.get(NumberTab.getTabThree(HomeActivity.this)).open();
                        break;
                    case 3:
                        tabIcons.get(NumberTab.getTabFour(HomeActivity.this)).open();
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Takes a View so it can act as a click handler; opens the booking map screen.
     */
    public void openBook(View v) {
        startActivity(new Intent(HomeActivity.this, MapActivity.class));
    }

    /**
     * From any tab other than the first, Back goes to the first tab and marks it as home; only a
     * second press, or a press on home, runs the default handling.
     */
    @Override
    public void onBackPressed() {
        if (!checkHome) {
            viewPager.setCurrentItem(NumberTab.getTabOne(HomeActivity.this));
            checkHome = true;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static gate for the rating prompt: set in onCreate, cleared only when the unrated-trips
     * fetch succeeds, so a failed fetch lets the next onResume retry.
     */
    public static boolean chrat;

    /**
     * Fetches trips still waiting for a rating and, if any, fills the shared dialog with the first
     * trip's date and drop points and shows it. Doing nothing while chrat is false keeps later
     * resumes from asking again.
     */
    void showrate() {
        if (!chrat) {
            return;
        }
        WebServices.getNotRatedTrips(HomeActivity.this, new WebServices.OnGetTrips() {
            @Override
            public void onSuccess(List<Trip> trips) {
                // Cleared even when the list is empty, so no trips also ends prompting for this
                // creation.
                chrat = false;
                if (!trips.isEmpty()) {
                    Trip trip = trips.get(0);
                    View ratDialog = getLayoutInflater().inflate(R.layout.layout_rat_dialog, null);
                    tripRatingDialog.setView(ratDialog);
                    RatingBar ratingBar = ratDialog.findViewById(R.id.ratingBar);
                    ratingBar.setRating(0f);
                    CustomEditTextName text = new CustomEditTextName(ratDialog, R.id.input, R.id.error_input, R.id.line_input, "", HomeActivity.this);
                    text.getEditor().setText("");
                    ratDialog.findViewById(R.id.done_dialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Submits only when the bar accepts input, and only when Progress.show
                            // returns true, which stops a second tap from starting another request
                            // while one runs.
                            if (!ratingBar.isIndicator()) {
                                if (Progress.show(HomeActivity.this)) {
                                    // The rating is truncated to a whole number before being sent
                                    // as a string, e.g. 3.5 stars becomes "3".
                                    int rate = (int) ratingBar.getRating();
                                    WebServices.rateMyTrip(trip.getId(), rate + "", text.getText(), HomeActivity.this, new WebServices.OnUpdateUserInfo() {
                                        @Override
                                        public void onError(String error) {
                                            Progress.hide();
                                        }

                                        @Override
                                        public void onSuccess(String message) {
                                            // Every outcome hides the progress, but only success
                                            // thanks the user and closes the dialog; on error or
                                            // failure it stays open for another try.
                                            Progress.hide();
                                            Toast.makeText(HomeActivity.this, getResources().getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
                                            tripRatingDialog.dismiss();


                                        }

                                        @Override
                                        public void onFail() {
                                            Progress.hide();
                                        }
                                    });

                                }
                            }
                        }
                    });
                    ((TextView) ratDialog.findViewById(R.id.time_trip)).setText(FormatDate.format(trip.getDate()));
                    // Collects the point of each drop point in trip order for the one-column list.
                    List<Point> pointTitles = new ArrayList<>();
                    RecyclerView pointlist = ratDialog.findViewById(R.id.list_point_title);
                    pointlist.setLayoutManager(new GridLayoutManager(HomeActivity.this, 1));
                    for (DropPoint dropPoint : trip.getDropPoints()) {
                        pointTitles.add(dropPoint.getPoint());
                    }
                    pointlist.setAdapter(new PointTitleAdapter(pointTitles, HomeActivity.this));
                    ratDialog.findViewById(R.id.cancel_dialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tripRatingDialog.dismiss();
                        }
                    });
                    tripRatingDialog.show();
                }

            }

            @Override
            public void onFail() {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but after one successful fetch the chrat gate makes it return at
        // once.
        showrate();
        // Tab clicks hide the book title; coming back to this screen shows it again.
        findViewById(R.id.book_title).setVisibility(View.VISIBLE);
    }

    /**
     * Checks the stored token with the server; the success and failure callbacks do nothing, and
     * only an ended session shows a dialog offering a route to support.
     */
    void verifyUser() {
        WebServices.validateUSer(SharedPreferencesModel.getToken(HomeActivity.this), HomeActivity.this, new WebServices.OnCheckPhone() {
            @Override
            public void onSuccess(boolean check) {


            }

            @Override
            public void onFail() {

            }
        }, new WebServices.LoginSession() {
            @Override
            public void onLoginEnded() {
                CustomDialog.showDialog(HomeActivity.this, getResources().getString(R.string.activate_account), getResources().getString(R.string.account_notactivated), getResources().getString(R.string.contact_support), getResources().getString(R.string.cancel), new CustomDialog.DialogListeners() {
                    @Override
                    public void onYes() {
                        startActivity(new Intent(HomeActivity.this, SupportActivity.class));

                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });
    }

    /**
     * The cancel label is only filled in when the update is optional, so a required update offers
     * only the update action.
     */
    @Override
    public void onUpdateNeeded(final String updateUrl, final boolean required) {
        String cancel = "";
        if (!required) {
            cancel = getResources().getString(R.string.no_thanks);
        }
        CustomDialog.showDialog(HomeActivity.this, getResources().getString(R.string.new_version_available), getResources().getString(R.string.please_version), getResources().getString(R.string.update), cancel, new CustomDialog.DialogListeners() {
            @Override
            public void onYes() {
                // For a required update the activity is finished before the store is opened, so
                // the user cannot go back into the old version.
                if (required) {
                    finish();
                }
                redirectStore(updateUrl);

            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Opens the given URL with a view intent in a new task; the new-task flag lets the launch go
     * ahead after finish() has been called.
     */
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Once a device location arrives, the address lookup runs on a new thread off the main thread,
     * and the upload with address and coordinates is posted back to the UI thread. Errors at
     * either stage are swallowed, so nothing is sent and nothing is shown.
     */
    private void sendLocation() {
        MyLocation myLocation = new MyLocation(HomeActivity.this);
        myLocation.getDeviceLocation(new MyLocation.OnGetLocation() {
            @Override
            public void getLocation(final Location location) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The address is always requested with "ar" as the language argument,
                            // whatever language the app is set to.
                            final String address = MapApi.getCompleteAddressString(location.getLatitude(), location.getLongitude(), "address", "ar", HomeActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        WebServices.createLocationUser(address,location.getLatitude()+"",location.getLongitude()+"",HomeActivity.this);
                                    } catch (Exception ignored) {
                                    }
                                }
                            });
                        } catch (Exception ignored) {
                        }
                    }
                }.start();

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled; when its first permission is granted the location upload
        // is tried again.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendLocation();
            }
        }
    }
}
