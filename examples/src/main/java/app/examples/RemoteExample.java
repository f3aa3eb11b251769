package app.examples;

public class RemoteExample {
  public static void main(String[] args) throws Exception {
    switch (args.length == 0 ? "" : args[0]) {
      default -> {
        System.err.println("unknown command: " + String.join(" ", args));
        System.exit(2);
      }
    }
  }
}
