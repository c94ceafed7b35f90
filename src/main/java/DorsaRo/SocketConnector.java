package DorsaRo;

import java.io.IOException;
import java.net.Socket;

public final class SocketConnector implements Runnable
{
	private String host;
	private int port;
	private Socket socket = null;

	/**
	 * Connects on a worker thread and waits at most 5000 ms. Returns null if the connect failed or
	 * had not finished by then.
	 */
	public static Socket connect(String host, int port, int timeout)
	{
		SocketConnector connector = new SocketConnector(host, port);
		Thread thread = new Thread(connector);
		thread.start();
		try
		{
			thread.join(5000);
		}
		catch (InterruptedException e)
		{
		}

		return connector.socket;
	}

	private SocketConnector(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	public void run()
	{
		try
		{
			socket = new Socket(host, port);
		}
		catch (IOException e)
		{
		}
	}
}
