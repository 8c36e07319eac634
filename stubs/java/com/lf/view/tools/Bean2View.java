// Stands in for the maker's bean-to-view binder: fills views from a bean's getters/fields named like the view ids.
package com.lf.view.tools;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lf.app.App;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Bean2View {
    public interface CustomView {
        void show(Object value);
    }

    /** Binds bean into every view with an id under root (root included). */
    public static void show(Context context, Object bean, View root) {
        if (bean == null || root == null) {
            return;
        }
        String name = idName(root);
        Object value = name == null ? null : value(bean, name);
        if (value != null) {
            bind(context, value, root);
            if (value instanceof List && root instanceof ViewGroup) {
                return; // the items are bound to their own beans
            }
        }
        if (root instanceof ViewGroup && !(root instanceof AdapterView) && !(root instanceof RecyclerView)) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                show(context, bean, group.getChildAt(i));
            }
        }
    }

    /** The views of row whose id names a getter or field of beanClass, for showViews. */
    public static ArrayList<View> holdViews(Class<?> beanClass, ViewGroup row) {
        ArrayList<View> views = new ArrayList<>();
        hold(beanClass, row, views);
        return views;
    }

    private static void hold(Class<?> beanClass, View view, ArrayList<View> views) {
        String name = idName(view);
        if (name != null && (getter(beanClass, name) != null || field(beanClass, name) != null)) {
            views.add(view);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView) && !(view instanceof RecyclerView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hold(beanClass, group.getChildAt(i), views);
            }
        }
    }

    public static void showViews(Context context, Object bean, ArrayList<View> views) {
        for (View view : views) {
            String name = idName(view);
            Object value = name == null ? null : value(bean, name);
            if (value != null) {
                bind(context, value, view);
            }
        }
    }

    /** Shows list in a ListView (adapter) or a ViewGroup, rows inflated from the layout named by its android:tag. */
    public static void showView(Context context, List<?> list, View listView) {
        if (list != null && listView instanceof ViewGroup) {
            bind(context, list, listView);
        }
    }

    private static void bind(Context context, Object value, View view) {
        if (view instanceof CustomView) {
            ((CustomView) view).show(value);
        } else if (value instanceof List && view instanceof ViewGroup) {
            Object tag = view.getTag();
            if (!(tag instanceof String)) {
                return;
            }
            int layout = App.layout((String) tag);
            List<?> list = (List<?>) value;
            if (view instanceof ListView) {
                ((ListView) view).setAdapter(new ListAdapter(context, list, layout));
                return;
            }
            ViewGroup group = (ViewGroup) view;
            group.removeAllViews();
            for (Object item : list) {
                View child = LayoutInflater.from(context).inflate(layout, group, false);
                group.addView(child);
                show(context, item, child);
                child.setTag(App.id("tag_bean2view_feilder_holder"), item);
            }
        } else if (view instanceof CompoundButton && value instanceof Boolean) {
            ((CompoundButton) view).setChecked((Boolean) value);
        } else if (view instanceof ImageView && value instanceof String) {
            Glide.with(context.getApplicationContext()).load((String) value).into((ImageView) view);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(value));
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static java.lang.reflect.Method getter(Class<?> c, String name) {
        try {
            return c.getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
        } catch (Exception e) {
            return null;
        }
    }

    private static Field field(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (Exception e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Object value(Object bean, String name) {
        try {
            java.lang.reflect.Method m = getter(bean.getClass(), name);
            if (m != null) {
                return m.invoke(bean);
            }
            Field f = field(bean.getClass(), name);
            return f == null ? null : f.get(bean);
        } catch (Exception e) {
            return null;
        }
    }

    private static class ListAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<?> mList;
        private final int mLayout;

        ListAdapter(Context context, List<?> list, int layout) {
            mContext = context;
            mList = list;
            mLayout = layout;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
            }
            Object item = mList.get(position);
            show(mContext, item, convertView);
            convertView.setTag(App.id("tag_bean2view_feilder_holder"), item);
            return convertView;
        }
    }
}
