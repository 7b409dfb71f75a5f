/*
 * Shows the popular-cities fragment until the user submits a search. The search is then sent on a
 * background thread as a locations/search request, with the text URL-encoded and the current
 * language code added. The parsed list goes back to the main thread as a CityListResult through
 * EventBus. onEvent closes the progress dialog and shows either the result list or a toast.
 * Results and the fragment container take turns being visible. Clearing the search box swaps back
 * to the fragment. The activity registers with EventBus in initViews and unregisters in onDestroy.
 */
package com.prisario.weather.activity;

import accurate.local.weather.forecast.channel.R;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.model.CityListResult;
import app.location.SearchingDialog;
import app.ui.adapter.CitySearchAdapter;
import app.weather.fragment.AddCityFragment;
import lib.app.locale.CurrentLocale;
import lib.net.http.HttpManager;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.WeatherJsonParser;
import com.prisario.weather.view.CustomToolbarLayout;
import com.lb.library.LogUtils;
import com.lb.library.MainHandler;
import com.lb.library.ToastUtil;
import com.lb.library.executor.BackgroundExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.net.URLEncoder;
import java.util.List;

/**
 * Adds a city: the popular cities of AddCityFragment, or the cities the weather service finds for
 * the text searched (locations/search). Tapping a city adds it and closes the screen.
 */
public class AddCityActivity extends BaseActivity {

    private EditText searchEdit;
    private RecyclerView searchRecycler;
    private View fragmentContainer;
    private CitySearchAdapter searchAdapter;
    private SearchingDialog searchingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_city;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Registration has to happen before any search can post its result, or the answer would go
        // unheard. It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        CustomToolbarLayout toolbarLayout = view.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setBackTitleRes(this, R.string.add_city);
        fragmentContainer = view.findViewById(R.id.add_city_container);
        // After recreation the fragment manager restores the fragment by itself. Adding it again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.add_city_container, new AddCityFragment()).commit();
        }
        searchRecycler = view.findViewById(R.id.search_recycler);
        searchRecycler.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new CitySearchAdapter(this, 0);
        searchRecycler.setAdapter(searchAdapter);
        searchEdit = view.findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search and consumes the event. Any
                // other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box shows the popular cities again.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    searchAdapter.clearCities();
                    showSearchResults(false);
                }
            }
        });
    }

    private void showSearchResults(boolean show) {
        // The result list and the fragment container are always toggled as opposites, so exactly
        // one of them is visible.
        searchRecycler.setVisibility(show ? View.VISIBLE : View.GONE);
        fragmentContainer.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Asks the weather service on a background thread; the answer comes back as CityListResult
     * (null cities when the search failed).
     */
    public void search(final String text) {
        // Blank text shows no dialog and sends no request. The caller trims the text first.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        searchingDialog = new SearchingDialog(this);
        searchingDialog.show();
        // The final URL is the base plus this path, then the encoded text and the language. For
        // example, "New York" with an English locale becomes
        // "locations/search?q=New+York&language=en", because URLEncoder turns a space into "+".
        final String url = getString(R.string.weather_api_url) + "locations/search?q=";
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Stays null if the request, the encoding or the parsing throws. onEvent reads
                // that null as a network failure.
                List<City> cities = null;
                try {
                    String json = HttpManager.getInstance().get(url + URLEncoder.encode(text, "UTF-8")
                            + "&language=" + CurrentLocale.getLocale().getLanguage());
                    cities = WeatherJsonParser.parseCityList(json);
                } catch (Exception e) {
                    LogUtils.log("AddCityActivity", "search " + text + ": " + e);
                }
                final CityListResult result = CityListResult.create(cities);
                // EventBus delivers on the posting thread by default, so the result is posted from
                // the main thread to let onEvent touch views.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(result);
                    }
                });
            }
        });
    }

    @Subscribe
    public void onEvent(CityListResult result) {
        // The dialog is closed before the result is checked, so it disappears on failure as well
        // as on success.
        if (searchingDialog != null) {
            searchingDialog.dismiss();
            searchingDialog = null;
        }
        // The two empty cases get different messages: null cities show the no-network text, and an
        // empty list shows the no-result text.
        if (result.cities == null || result.cities.isEmpty()) {
            ToastUtil.show(this, result.cities == null ? R.string.no_network : R.string.search_no_result);
            return;
        }
        searchAdapter.setCities(result.cities);
        showSearchResults(true);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here ends delivery of search results that arrive after the screen is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
