/*
 * Lets the user view and edit one delivery address: name, phone, a province/city/town area and a
 * detail line. Area choices are read at creation from a JSON file in the app's files directory
 * into three index-aligned lists. The server's current address then prefills the form. The text in
 * addressText, filled from the server or from the three-level picker, is submitted with the other
 * fields and the loaded address id.
 */
package com.aldabex.maoyouzucai.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.Address;
import com.aldabex.maoyouzucai.network.models.Areas;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.yanzhenjie.a.h.n;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用于配置当前用户的收货地址
 */
public class ModifieAddressActivity extends ActionBarActivity implements View.OnClickListener {

    private LinearLayout addressContainer;
    private TextView addressText,submitButton;
    private EditText nameInput, phoneInput, detailInput;
    private LinearLayout streetContainer;
    private OptionsPickerView<String> pickerView;
    /**
     * Province names; index i here lines up with index i in cityNames and townNames.
     */
    private ArrayList<String> provinceNames = new ArrayList<>();
    /**
     * cityNames.get(i) holds the city names of province i.
     */
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    /**
     * townNames.get(i).get(j) holds the town names of city j in province i.
     */
    private ArrayList<ArrayList<ArrayList<String>>> townNames = new ArrayList<>();
    /**
     * Name of the last town chosen in the picker.
     */
    private String selectedTown;
    /**
     * First address returned by the server; it stays null when the server has none, and a null id
     * is then submitted.
     */
    private Address.AddressBean currentAddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; if reading the area data fails, this closes the activity.
        loadAreaData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setupType(this, 0);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.modife_address));

    }

    @Override
    protected void initViews() {
        nameInput = (EditText) findViewById(R.id.et_input_name);
        phoneInput = (EditText) findViewById(R.id.et_input_phone_number);
        detailInput = (EditText) findViewById(R.id.et_input_address_detail);
        addressContainer = (LinearLayout) findViewById(R.id.ll_address_container);
        addressText = (TextView) findViewById(R.id.tv_address);
        streetContainer = (LinearLayout) findViewById(R.id.ll_street_container);
        submitButton= (TextView) findViewById(R.id.tv_submit);

        addressContainer.setOnClickListener(this);
        streetContainer.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        loadAddress();
    }

    /**
     * Prefills the form from the first address in the server response. An empty list leaves the
     * fields blank, and a failure only hides the loading indicator.
     */
    private void loadAddress() {
        showLoading();
        ProjectApplication.getServerApi().getAddressInfo(new NetWorkListener() {
            @Override
            public void onSucceedString(int requestCode, String result) {
                hideLoading();
                List<Address.AddressBean> address =new Gson().fromJson(result, Address.class).
                        getAddress();
                if (address.size() > 0) {
                    currentAddress =address.get(0);
                    nameInput.setText(currentAddress.getName());
                    phoneInput.setText(currentAddress.getPhone());
                    detailInput.setText(currentAddress.getDetail());
                    addressText.setText(currentAddress.getArea());
                }
            }

            @Override
            public void onFailed(int requestCode, n<String> errorResponse, int responseCode, String msg) {
                hideLoading();
            }
        } );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modifie_address;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_address_container:
                // Hides the keyboard for the three text fields before the picker appears.
                ArrayList<EditText> temps = new ArrayList<>();
                temps.add(nameInput);
                temps.add(phoneInput);
                temps.add(detailInput);
                GuessUtils.hideKeyboard(this, temps);
                // A new picker is built on each tap from the lists filled by loadAreaData, and
                // none of its three wheels is cyclic.
                pickerView = new OptionsPickerView<>(this);
                pickerView.setPicker(provinceNames, cityNames, townNames, true);
                pickerView.setTitle(ResourceUtil.getString2(R.string.choose_address));
                pickerView.setCyclic(false, false, false);
                pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        String addressToSet = provinceNames.get(options1) +
                                "  " + cityNames.get(options1).get(option2) +
                                "  " + townNames.get(options1).get(option2).get(options3);
                        addressText.setText(addressToSet);
                        selectedTown = townNames.get(options1).get(option2).get(options3);
                    }
                });
                pickerView.show();
                break;
            case R.id.tv_submit:
                // Null when no address was loaded; otherwise the loaded address's id is sent.
                Integer addressId=currentAddress==null?null:currentAddress.getAddressId();
                String area = addressText.getText().toString();
                String detail = detailInput.getText().toString();
                String name = nameInput.getText().toString();
                String phone = phoneInput.getText().toString();
                // The phone format check runs before the empty-field check, so its toast is shown
                // first.
                if (!GuessUtils.isValidPhone(phone)) {
                    ToastUtils.showToast(R.string.please_input_legal_phone_num);
                    break;
                }
                // All four values must be non-empty. Area is the displayed text, so a
                // server-loaded area counts even if the picker was never opened.
                if (TextUtils.isEmpty(area) || TextUtils.isEmpty(detail) || TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(R.string.info_cannot_null);
                    break;
                }
                showLoading();
                // Success closes the screen; any failure shows a generic data-error toast rather
                // than the server message.
                ProjectApplication.getServerApi().modifyAddress(addressId,area,detail,name,phone, new NetWorkListener() {
                    @Override
                    public void onSucceedJSON(int requestCode, JSONObject result) {
                        hideLoading();
                        ToastUtils.showToast(R.string.modify_succeed);
                        finish();
                    }

                    @Override
                    public void onFailed(int requestCode, n<String> errorResponse, int responseCode, String msg) {
                        hideLoading();
                        ToastUtils.showToast(R.string.data_exception);
                    }
                });
                break;
        }
    }

    /**
     * Reads address.json from the files directory and flattens the province, city and town tree
     * into the three parallel lists. A null read result leaves the lists empty, and the picker
     * then has nothing to show.
     */
    private void loadAreaData() {
        try {
            InputStream ins = new FileInputStream(new File(this.getFilesDir().getAbsolutePath() + "address.json"));
            String textFromFile = GuessUtils.readStreamToString(ins);
            if (textFromFile != null) {
                List<Areas.Provience> areas = new Gson().fromJson(textFromFile, Areas.class).getAreas();
                // First pass adds one entry per province.
                for (int i = 0; i < areas.size(); i++) {
                    provinceNames.add(areas.get(i).getName());
                }

                // Second pass adds one list of city names per province, in province order.
                for (int i = 0; i < areas.size(); i++) {
                    ArrayList<String> cTemp = new ArrayList<>();
                    for (int j = 0; j < areas.get(i).getChildren().size(); j++) {
                        cTemp.add(areas.get(i).getChildren().get(j).getName());
                    }
                    cityNames.add(cTemp);
                }

                // Third pass adds, for each province and then each city, the list of town names.
                for (int i = 0; i < areas.size(); i++) {
                    //地区选择的数据
                    ArrayList<ArrayList<String>> area = new ArrayList<>();
                    for (int j = 0; j < areas.get(i).getChildren().size(); j++) {
                        ArrayList<String> street = new ArrayList<>();
                        for (int z = 0; z < areas.get(i).getChildren().get(j).getChildren().size(); z++) {
                            //最小一级
                            street.add(areas.get(i).getChildren().get(j).getChildren().get(z).getName());
                        }
                        area.add(street);
                    }
                    townNames.add(area);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing file or bad JSON, calls
            // ProjectApplication.cacheAreas, shows a failure toast and finishes the activity.
            ProjectApplication.cacheAreas();
            ToastUtils.showToast(ResourceUtil.getString2(R.string.get_address_failed));
            StubLogger.logInfo("", e.getMessage());
            finish();
            ProjectApplication.cacheAreas();
        }
    }

}
