// Stand-in for the games service's score buffer.
package c3;

import java.util.List;

public class f_2 {
    private final List<e_2> scores;

    f_2(List<e_2> scores) {
        this.scores = scores;
    }

    public int getCount() {
        return scores.size();
    }

    public e_2 get(int i) {
        return scores.get(i);
    }
}
