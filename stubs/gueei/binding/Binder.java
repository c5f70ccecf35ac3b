// Stand-in for Android-Binding's Binder (gueei.binding; the runtime is not served by a registry).
package gueei.binding;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Inflates layouts that carry binding attributes and binds their views to a view model.
 *
 * A layout names the view model's members in attributes of its own namespace (the app's layouts
 * declare {@code xmlns:binding}; any namespace but Android's is read), for example
 * {@code binding:text="bindTitleText"}. The value is the name of a public field of the view model
 * (or of a public method with no arguments) that holds an observable, a Command or a plain value.
 * Observables are shown at once and again on each change; the user's edits and clicks go back:
 * <ul>
 * <li>text (TextView; an edit sets a StringObservable), textColor, onTextChanged (Command, with the
 * text, start, before, count)</li>
 * <li>visibility (an Integer, or a Boolean: GONE when false), enabled, alpha, background (a
 * resource id or a Drawable), onClick (Command; on a CompoundButton with the new checked state)</li>
 * <li>checked (CompoundButton; a change sets the observable), onCheckedChange (Command, with the
 * checked state), source (ImageView resource id), progress (ProgressBar)</li>
 * <li>selectedPosition (AdapterView; a selection sets it), onItemClicked / clickedItem (on a
 * spinner: the selection) and
 * onItemLongClicked / longClickedItem (AdapterView: the row's item is set, then the Command is
 * invoked with the parent, position and id)</li>
 * </ul>
 */
public class Binder {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /** Each inflated view's binding attributes (name to member name). */
    private static final Map<View, Map<String, String>> ATTRIBUTES = new WeakHashMap<>();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Binder() {
    }

    /** Starts the binder for the application; it keeps no state of its own, so nothing is to do. */
    public static void init(Application app) {
    }

    /** Inflates a layout and keeps each view's binding attributes for bindView. */
    public static View inflateView(Context context, int layoutId, ViewGroup parent, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.setFactory2(new AttributeFactory(inflater));
        return inflater.inflate(layoutId, parent, attachToRoot);
    }

    /** Binds the views under root to the view model by their binding attributes; returns root. */
    public static View bindView(Context context, View root, Object viewModel) {
        bindTree(root, viewModel);
        return root;
    }

    private static void bindTree(View view, Object viewModel) {
        Map<String, String> attributes;
        synchronized (ATTRIBUTES) {
            attributes = ATTRIBUTES.get(view);
        }
        if (attributes != null) {
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                bindAttribute(view, attribute.getKey(), resolve(viewModel, attribute.getValue()));
            }
            if (view instanceof AdapterView) {
                bindItemClicks((AdapterView<?>) view, viewModel, attributes);
            }
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindTree(group.getChildAt(i), viewModel);
            }
        }
    }

    /** The view model's public field, or the result of its public no-argument method, of that name. */
    private static Object resolve(Object viewModel, String name) {
        if (viewModel == null || name == null) {
            return null;
        }
        name = name.trim();
        try {
            Field field = viewModel.getClass().getField(name);
            // a view model is often an anonymous class (a holder of commands): its public members
            // are read through reflection all the same
            field.setAccessible(true);
            return field.get(viewModel);
        } catch (NoSuchFieldException e) {
            // not a field: try a method
        } catch (IllegalAccessException e) {
            return null;
        }
        try {
            Method method = viewModel.getClass().getMethod(name);
            method.setAccessible(true);
            return method.invoke(viewModel);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    // ---- one attribute ----

    private static void bindAttribute(final View view, String attribute, final Object source) {
        switch (attribute) {
            case "onClick":
                if (source instanceof Command) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v instanceof CompoundButton) {
                                // a check box's command is told the new checked state
                                ((Command) source).Invoke(v, ((CompoundButton) v).isChecked());
                            } else {
                                ((Command) source).Invoke(v);
                            }
                        }
                    });
                }
                return;
            case "onCheckedChange":
                if (source instanceof Command && view instanceof CompoundButton) {
                    addCheckedListener((CompoundButton) view, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            ((Command) source).Invoke(buttonView, isChecked);
                        }
                    });
                }
                return;
            case "onTextChanged":
                if (source instanceof Command && view instanceof TextView) {
                    ((TextView) view).addTextChangedListener(new SimpleWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // the text itself (an EditText's SpannableStringBuilder) comes first
                            ((Command) source).Invoke(view, s, start, before, count);
                        }
                    });
                }
                return;
            case "onItemClicked":
            case "clickedItem":
            case "onItemLongClicked":
            case "longClickedItem":
                // bound with the view's other attributes in bindItemClicks
                return;
            default:
                break;
        }
        if (source instanceof Observable) {
            final Observable<?> observable = (Observable<?>) source;
            show(view, attribute, observable.get());
            observable.subscribe(new Observable.Observer() {
                @Override
                public void onPropertyChanged(final Observable<?> property) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            show(view, attribute, property.get());
                        }
                    });
                }
            });
            listenBack(view, attribute, observable);
        } else if (source != null) {
            show(view, attribute, source);
        }
    }

    /** Writes a value into the view's property. */
    private static void show(View view, String attribute, Object value) {
        switch (attribute) {
            case "text":
                if (view instanceof TextView) {
                    CharSequence text = value == null ? "" : (value instanceof CharSequence ? (CharSequence) value : value.toString());
                    TextView textView = (TextView) view;
                    if (!text.toString().equals(textView.getText().toString())) {
                        textView.setText(text);
                    }
                }
                break;
            case "textColor":
                if (view instanceof TextView && value instanceof Integer) {
                    ((TextView) view).setTextColor((Integer) value);
                }
                break;
            case "visibility":
                if (value instanceof Integer) {
                    view.setVisibility((Integer) value);
                } else if (value instanceof Boolean) {
                    view.setVisibility((Boolean) value ? View.VISIBLE : View.GONE);
                }
                break;
            case "enabled":
                if (value instanceof Boolean) {
                    view.setEnabled((Boolean) value);
                }
                break;
            case "alpha":
                if (value instanceof Number) {
                    view.setAlpha(((Number) value).floatValue());
                }
                break;
            case "background":
                if (value instanceof Integer) {
                    view.setBackgroundResource((Integer) value);
                } else if (value instanceof Drawable) {
                    view.setBackground((Drawable) value);
                } else if (value == null) {
                    view.setBackground(null);
                }
                break;
            case "checked":
                if (view instanceof CompoundButton && value instanceof Boolean
                        && ((CompoundButton) view).isChecked() != (Boolean) value) {
                    ((CompoundButton) view).setChecked((Boolean) value);
                }
                break;
            case "source":
                if (view instanceof ImageView) {
                    if (value instanceof Integer && (Integer) value != 0) {
                        ((ImageView) view).setImageResource((Integer) value);
                    } else if (value instanceof Drawable) {
                        ((ImageView) view).setImageDrawable((Drawable) value);
                    } else {
                        ((ImageView) view).setImageDrawable(null);
                    }
                }
                break;
            case "progress":
                if (view instanceof ProgressBar && value instanceof Integer) {
                    ((ProgressBar) view).setProgress((Integer) value);
                }
                break;
            case "selectedPosition":
                if (view instanceof AdapterView && value instanceof Integer
                        && ((AdapterView<?>) view).getSelectedItemPosition() != (Integer) value) {
                    ((AdapterView<?>) view).setSelection((Integer) value);
                }
                break;
            default:
                break;
        }
    }

    /** For the properties that the user changes, a change of the view sets the observable. */
    @SuppressWarnings("unchecked")
    private static void listenBack(View view, String attribute, final Observable<?> observable) {
        if ("text".equals(attribute) && view instanceof TextView
                && observable instanceof gueei.binding.observables.StringObservable) {
            ((TextView) view).addTextChangedListener(new SimpleWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    ((Observable<String>) observable).set(s.toString());
                }
            });
        } else if ("checked".equals(attribute) && view instanceof CompoundButton) {
            addCheckedListener((CompoundButton) view, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((Observable<Boolean>) observable).set(isChecked);
                }
            });
        } else if ("selectedPosition".equals(attribute) && view instanceof AdapterView) {
            addSelectedListener((AdapterView<?>) view, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                    ((Observable<Integer>) observable).set(position);
                }
            });
        }
    }

    /**
     * Row clicks of an AdapterView: the row's item goes to clickedItem (longClickedItem), then the
     * onItemClicked (onItemLongClicked) Command runs with the position.
     */
    private static void bindItemClicks(AdapterView<?> view, Object viewModel, Map<String, String> attributes) {
        final Object clickedItem = resolve(viewModel, attributes.get("clickedItem"));
        final Object command = resolve(viewModel, attributes.get("onItemClicked"));
        if (clickedItem != null || command != null) {
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                    if (clickedItem instanceof Observable) {
                        ((Observable<Object>) clickedItem).set(parent.getItemAtPosition(position));
                    }
                    if (command instanceof Command) {
                        ((Command) command).Invoke(row, parent, position, id);
                    }
                }
            };
            if (view instanceof AbsSpinner) {
                // a spinner's row is picked by selection, not by a click
                addSelectedListener(view, listener);
            } else {
                view.setOnItemClickListener(listener);
            }
        }
        final Object longClickedItem = resolve(viewModel, attributes.get("longClickedItem"));
        final Object longCommand = resolve(viewModel, attributes.get("onItemLongClicked"));
        if (longClickedItem != null || longCommand != null) {
            view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
                    if (longClickedItem instanceof Observable) {
                        ((Observable<Object>) longClickedItem).set(parent.getItemAtPosition(position));
                    }
                    if (longCommand instanceof Command) {
                        ((Command) longCommand).Invoke(row, parent, position, id);
                    }
                    return true;
                }
            });
        }
    }

    /** A button has one checked listener: the ones that checked and onCheckedChange bind share it. */
    private static void addCheckedListener(CompoundButton button, CompoundButton.OnCheckedChangeListener listener) {
        CheckedListeners listeners;
        synchronized (CHECKED_LISTENERS) {
            listeners = CHECKED_LISTENERS.get(button);
            if (listeners == null) {
                listeners = new CheckedListeners();
                CHECKED_LISTENERS.put(button, listeners);
            }
        }
        listeners.add(listener);
        button.setOnCheckedChangeListener(listeners);
    }

    private static final Map<CompoundButton, CheckedListeners> CHECKED_LISTENERS = new WeakHashMap<>();

    private static final class CheckedListeners extends ArrayList<CompoundButton.OnCheckedChangeListener>
            implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            for (CompoundButton.OnCheckedChangeListener listener : new ArrayList<>(this)) {
                listener.onCheckedChanged(buttonView, isChecked);
            }
        }
    }

    /** An AdapterView has one selection listener: selectedPosition and onItemClicked share it. */
    private static void addSelectedListener(AdapterView<?> view, AdapterView.OnItemClickListener listener) {
        SelectedListeners listeners;
        synchronized (SELECTED_LISTENERS) {
            listeners = SELECTED_LISTENERS.get(view);
            if (listeners == null) {
                listeners = new SelectedListeners();
                SELECTED_LISTENERS.put(view, listeners);
            }
        }
        listeners.add(listener);
        view.setOnItemSelectedListener(listeners);
    }

    private static final Map<AdapterView<?>, SelectedListeners> SELECTED_LISTENERS = new WeakHashMap<>();

    private static final class SelectedListeners extends ArrayList<AdapterView.OnItemClickListener>
            implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View row, int position, long id) {
            for (AdapterView.OnItemClickListener listener : new ArrayList<>(this)) {
                listener.onItemClick(parent, row, position, id);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    private static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    // ---- inflating ----

    /**
     * Makes each view of the layout (by the inflater's own factories, else by its class name) and
     * keeps the view's attributes of a non-Android namespace.
     */
    private static final class AttributeFactory implements LayoutInflater.Factory2 {

        private final LayoutInflater inflater;
        private final LayoutInflater.Factory2 original2;
        private final LayoutInflater.Factory original;

        AttributeFactory(LayoutInflater inflater) {
            this.inflater = inflater;
            this.original2 = inflater.getFactory2();
            this.original = inflater.getFactory();
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            Map<String, String> attributes = bindingAttributes(attrs);
            if (attributes.isEmpty()) {
                // no binding: the inflater makes the view as usual
                return null;
            }
            View view = null;
            if (original2 != null) {
                view = original2.onCreateView(parent, name, context, attrs);
            } else if (original != null) {
                view = original.onCreateView(name, context, attrs);
            }
            if (view == null) {
                try {
                    if (name.indexOf('.') == -1) {
                        view = inflater.onCreateView(context, parent, name, attrs);
                    } else {
                        view = inflater.createView(context, name, null, attrs);
                    }
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("No view class " + name, e);
                }
            }
            if (view != null) {
                synchronized (ATTRIBUTES) {
                    ATTRIBUTES.put(view, attributes);
                }
            }
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }

        private static Map<String, String> bindingAttributes(AttributeSet attrs) {
            Map<String, String> attributes = new LinkedHashMap<>();
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String namespace = attrs.getAttributeNamespace(i);
                // Any namespace other than Android's counts as a binding attribute here. The
                // library reads only its own binding namespace.
                if (namespace != null && !namespace.isEmpty() && !ANDROID_NS.equals(namespace)
                        && !namespace.startsWith("http://schemas.android.com/apk/res")) {
                    attributes.put(attrs.getAttributeName(i), attrs.getAttributeValue(i));
                }
            }
            return attributes;
        }
    }
}
