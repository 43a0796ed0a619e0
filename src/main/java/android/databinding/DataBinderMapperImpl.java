package android.databinding;

/**
 * The mapper DataBindingUtil loads by this name (what the Android build generates): it hands on to the
 * app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dalnenex.router.DataBinderMapperImpl());
    }
}
