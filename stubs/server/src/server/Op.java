// Part of the stand-in for the app's backend (stubs/server): what each operation's handler implements.
package server;

/** One operation of /index.php/app/<version>/<op>: computes its reply from the call and the store.
 * A Map or List comes back as JSON, a String as an HTML page. */
interface Op {
    Object run(Call c) throws Exception;
}
