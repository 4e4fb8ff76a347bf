package androidx.databinding;

/** The root mapper that DataBindingUtil asks: the app's mapper and the mappers it depends on. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Each added mapper is asked in turn; the app's mapper is the only one here.
        addMapper(new app.databinding.DataBinderMapperImpl());
    }
}
