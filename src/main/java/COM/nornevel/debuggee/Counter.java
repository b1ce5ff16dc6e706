package COM.nornevel.debuggee;

/**
 * A small program to try the debuggers on: a loop, a field, a call, output, a caught exception.
 */
public class Counter {
    String name;
    int total = 0;

    Counter(String name) {
        this.name = name;
    }

    int add(int value) {
        total = total + value;
        return total;
    }

    public static void main(String[] args) {
        Counter counter = new Counter(args.length > 0 ? args[0] : "counter");

        for (int i = 1; i <= 3; i++) {
            int sum = counter.add(i);
            System.out.println(counter.name + " " + i + ": total " + sum);
        }
        System.out.println("done");
        try {
            System.out.println(Integer.parseInt(counter.name));
        } catch (NumberFormatException e) {
            System.out.println("not a number: " + counter.name);
        }
    }
}
