/*
 * Mutable holder of three strings, 流水號, 單包數量 and 未出數量, which MutiSelectAdapter copies into one
 * list row's text views; each field stays null until its setter runs.
 */
package tw.com.norrania.unfinishedPO.recycleView;

public class Contact {
    private String 流水號;
    private String 單包數量;
    private String 未出數量;
    public String get流水號() {
        return 流水號;
    }

    public void set流水號(String 流水號) {
        this.流水號 = 流水號;
    }



    public String get單包數量() {
        return 單包數量;
    }

    public void set單包數量(String 單包數量) {
        this.單包數量 = 單包數量;
    }

    public String get未出數量() {
        return 未出數量;
    }

    public void set未出數量(String 未出數量) {
        this.未出數量 = 未出數量;
    }
}
