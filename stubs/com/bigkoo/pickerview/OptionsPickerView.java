// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview): up to three linked
// wheels (e.g. province, city, district); with linkage each wheel lists the children of the item
// chosen on the wheel before it. On 确定 the three chosen indexes go to OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<T> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<T>> options2Items;
    private ArrayList<ArrayList<ArrayList<T>>> options3Items;
    private boolean linkage;
    private String title = "";
    private boolean cyclic1;
    private boolean cyclic2;
    private boolean cyclic3;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.options1Items = options1Items == null ? new ArrayList<T>() : options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic1 = cyclic1;
        this.cyclic2 = cyclic2;
        this.cyclic3 = cyclic3;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        final NumberPicker[] wheels = new NumberPicker[3];
        PickerDialog dialog = new PickerDialog(context, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOptionsSelect(wheels[0].getValue(),
                            wheels[1] == null ? 0 : wheels[1].getValue(),
                            wheels[2] == null ? 0 : wheels[2].getValue());
                }
            }
        });
        dialog.setTitle(title);
        wheels[0] = dialog.addWheel();
        PickerDialog.setValues(wheels[0], labels(options1Items), cyclic1);
        if (options2Items != null) {
            wheels[1] = dialog.addWheel();
        }
        if (options3Items != null) {
            wheels[2] = dialog.addWheel();
        }
        NumberPicker.OnValueChangeListener relink = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // a new parent starts its children's wheels at their first item
                if (picker == wheels[0] && wheels[1] != null) {
                    wheels[1].setValue(0);
                }
                if (wheels[2] != null) {
                    wheels[2].setValue(0);
                }
                fillChildren(wheels);
            }
        };
        wheels[0].setOnValueChangedListener(relink);
        if (wheels[1] != null) {
            wheels[1].setOnValueChangedListener(relink);
        }
        fillChildren(wheels);
        dialog.show();
    }

    /** Lists on the second and third wheels the items belonging to the choices before them. */
    private void fillChildren(NumberPicker[] wheels) {
        int option1 = linkage ? wheels[0].getValue() : 0;
        List<T> second = wheels[1] == null ? null : item(options2Items, option1);
        if (wheels[1] != null) {
            PickerDialog.setValues(wheels[1], labels(second), cyclic2);
        }
        if (wheels[2] != null) {
            int option2 = linkage && wheels[1] != null ? wheels[1].getValue() : 0;
            List<ArrayList<T>> thirdGroup = item(options3Items, option1);
            PickerDialog.setValues(wheels[2], labels(item(thirdGroup, option2)), cyclic3);
        }
    }

    private static <E> E item(List<E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    private static String[] labels(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        return labels;
    }
}
