/*
 * Response model with no fields; an instance carries no values.
 */
package velvitro.reader.main.model.network.response;

public class ParamsResponse {
}
