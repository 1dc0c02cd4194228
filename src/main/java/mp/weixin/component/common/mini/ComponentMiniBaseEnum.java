/*
 * Groups nested enums used for mini program settings; VisitStatus pairs each constant with a
 * display label and the string code "CLOSE" or "OPEN".
 */
package mp.weixin.component.common.mini;

public class ComponentMiniBaseEnum {

    public static enum VisitStatus {
        CLOSE("不可见","CLOSE"),
        OPEN("可见","OPEN")
        ;
        private final String desc;
        private final String type ;

        public String getDesc() {
            return desc;
        }

        public String getType() {
            return type;
        }

        VisitStatus(String desc, String type){
            this.desc = desc;
            this.type = type;
        }

        /**
         * Scans the constants with a case-sensitive equals on the code, so "open", unknown text or
         * null all return null.
         */
        public static VisitStatus getNewsType(String value) {
            for (VisitStatus type : VisitStatus.values()) {
                if (type.getType().equals(value)) {
                    return type;
                }
            }
            return null;
        }

    }

}
