// Stand-in for the mapper that androidx data binding generates for the app build (the runtime is not served by a registry).
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the app's mapper (com.velralio.smartdeviceconnector.DataBinderMapperImpl) and the mappers
 * it depends on, asking each in turn. The app's mapper is found by its name, so this runtime builds
 * before the app's bindings do.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String APP_MAPPER = "com.velralio.smartdeviceconnector.DataBinderMapperImpl";

    private final List<DataBinderMapper> mappers = new ArrayList<>();
    private boolean loaded;

    private synchronized List<DataBinderMapper> mappers() {
        if (!loaded) {
            loaded = true;
            try {
                // Loaded by name on first use; the generated library class instead creates the
                // app's mapper directly, in its constructor.
                add((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                // the app's bindings are not part of this build: no layout has a binding
            }
        }
        return mappers;
    }

    private void add(DataBinderMapper mapper) {
        for (DataBinderMapper existing : mappers) {
            if (existing.getClass() == mapper.getClass()) {
                return;
            }
        }
        mappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            add(dependency);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(component, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(component, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mappers()) {
            int layoutId = mapper.getLayoutId(tag);
            if (layoutId != 0) {
                return layoutId;
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : mappers()) {
            String name = mapper.convertBrIdToString(id);
            if (name != null) {
                return name;
            }
        }
        return null;
    }
}
