/*
 * Declares no fields or methods, so instances carry no state.
 */
package mp.weixin.component.common.mini;

public class MiniCategory {

}
