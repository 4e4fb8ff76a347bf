package velvitro.reader.search.model.network.response;

/**
 * No fields, so AppUtils.isJsonOfType is false for it on any object.
 */
public class SearchFilter {
}
