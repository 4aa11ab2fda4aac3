// Stand-in for the DataBinderMapperImpl that the data binding build step generates for an app: the
// served library's merged mapper, holding the mappers of the loaded plug-ins (this project ships no
// generated binding classes of its own).
package android.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
}
