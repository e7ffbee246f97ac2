package androidx.databinding;

import uk.syvinor.video.player.ViewBindingMapper;

/**
 * The app's binding mapper (what the data binding build step would generate): DataBindingUtil asks
 * it for every layout, and it answers through ViewBindingMapper and that mapper's dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new ViewBindingMapper());
    }
}
