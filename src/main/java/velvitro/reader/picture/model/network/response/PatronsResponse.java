/*
 * An empty class: it declares no fields, methods or constructors of its own.
 */
package velvitro.reader.picture.model.network.response;

public class PatronsResponse {
}
