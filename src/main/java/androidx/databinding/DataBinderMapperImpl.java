package androidx.databinding;

/**
 * The mapper DataBindingUtil creates at class load: it merges this app's mapper, which in turn
 * names the library's base adapters mapper as its dependency.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Without this entry the runtime cannot find the app's generated binding classes for its
        // layouts.
        addMapper(new com.evvirel.nebben.DataBinderMapperImpl());
    }
}
