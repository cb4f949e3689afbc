// Stand-in for Play's task completion listener.
package k4;

public interface a_2 {
    void onComplete(e_2 task);
}
