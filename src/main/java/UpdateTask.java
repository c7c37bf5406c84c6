/**
 * Runs a verification batch for an Animator on its own thread. It zeroes the owner's failure and
 * success counts, passes the owner's credentials to its LicenseChecker, then calls verify
 * getAttempts times, adding one to a count per attempt. running is volatile, so isRunning sees the
 * latest value from other threads.
 */
final class UpdateTask implements Runnable {
    private volatile boolean running;
    final Animator owner;

    private UpdateTask(Animator animator) {
        owner = animator;
        running = false;
    }

    public void run() {
        Animator.setFailures(owner, 0);
        Animator.setSuccesses(owner, 0);
        running = true;
        Animator.getChecker(owner).setUser(Animator.getUser(owner));
        Animator.getChecker(owner).setPassword(Animator.getPassword(owner));
        for (int i = 0; i < Animator.getAttempts(owner); i++) {
            // Missing credentials count as a failure without calling verify, which blocks for at
            // least one second.
            if ((Animator.getUser(owner) == null) || (Animator.getPassword(owner) == null) || !Animator.getChecker(owner).verify()) {
                Animator.setFailures(owner, Animator.getFailures(owner) + 1);
            } else {
                Animator.setSuccesses(owner, Animator.getSuccesses(owner) + 1);
            }
        }
        running = false;
    }

    UpdateTask(Animator animator, UpdateTask unused) {
        this(animator);
    }

    static boolean isRunning(UpdateTask updateTask) {
        return updateTask.running;
    }
}
