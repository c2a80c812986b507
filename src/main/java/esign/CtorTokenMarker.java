/*
 * Empty final class used only as the parameter type of PrivateCtorToken's public constructor.
 */
package esign;

public final class CtorTokenMarker {

}
