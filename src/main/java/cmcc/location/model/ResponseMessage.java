/*
 * Adds nothing to BaseMessage, so it carries only the request type and error code.
 */
package cmcc.location.model;

public class ResponseMessage extends BaseMessage {
}
