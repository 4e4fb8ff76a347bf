/*
 * Response model that holds no fields, so it carries no data.
 */
package velvitro.reader.catalogue.model.network.response;

public class CatalogItem {
}
