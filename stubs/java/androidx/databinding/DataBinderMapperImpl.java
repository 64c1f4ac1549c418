// Stand-in for the app-level DataBinderMapperImpl that the data-binding build step generates
// (androidx.databinding, not served by Maven Central): it registers the app module's mapper,
// which brings in the mappers of the modules it depends on.
package androidx.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.smart.edge_screen_song.DataBinderMapperImpl());
    }
}
