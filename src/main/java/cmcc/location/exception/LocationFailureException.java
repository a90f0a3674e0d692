/*
 * Checked exception with only the implicit no-argument constructor, adding no fields.
 */
package cmcc.location.exception;

public class LocationFailureException extends Exception {

	private static final long serialVersionUID = -7056206598748625253L;

}
