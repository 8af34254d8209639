/*
 * Stand-in for Microsoft SQL Server, for tests and tries only: SQL Server can't run here.
 * A TDS 7.1 front end on 127.0.0.1 that the real jTDS driver logs in to. It hands every statement
 * it receives to an in-memory H2 database in MSSQLServer mode, loaded with the app's schema.sql,
 * which does the real work. It speaks only what jTDS sends for the app's calls: LOGIN7 (any user
 * is let in), SQL batches, and the RPCs sp_prepare and sp_execute with int and nvarchar
 * parameters. Columns go back as INTN, BITN, NVARCHAR, or NTEXT for long text.
 */
package sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlServerStandIn implements Closeable {
    private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34}; // SQL_Latin1_General_CP1_CI_AS
    private static final int SP_PREPARE = 11, SP_EXECUTE = 12;
    private static final int NVARCHAR = 0xE7, NTEXT = 0x63, INTN = 0x26, BITN = 0x68;

    private final String database;
    private final String url;
    private final Connection keeper;
    private final ServerSocket server;

    /** Creates the database with the app's schema and listens on an unused port of 127.0.0.1. */
    public SqlServerStandIn(String database) throws IOException, SQLException {
        this.database = database;
        url = "jdbc:h2:mem:" + database + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
        keeper = DriverManager.getConnection(url);
        try (InputStream schema = SqlServerStandIn.class.getResourceAsStream("/schema.sql")) {
            keeper.createStatement().execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "sqlserver-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** A direct connection to the engine, for putting rows in. */
    public Connection engine() {
        return keeper;
    }

    @Override
    public void close() throws IOException {
        server.close();
        try {
            keeper.createStatement().execute("SHUTDOWN");
        } catch (SQLException ignored) {
            // already gone
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread session = new Thread(() -> serve(socket), "sqlserver-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** One client connection: one engine connection and its own prepared handles. */
    private void serve(Socket socket) {
        Map<Integer, String> prepared = new HashMap<>();
        try (socket; Connection db = DriverManager.getConnection(url)) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                int type = readMessage(in, message);
                if (type < 0) {
                    return;
                }
                ByteBuffer request = ByteBuffer.wrap(message.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
                Reply reply = new Reply();
                switch (type) {
                    case 0x10:
                        reply.login(database);
                        break;
                    case 0x01:
                        batch(db, StandardCharsets.UTF_16LE.decode(request).toString(), reply);
                        break;
                    case 0x03:
                        rpc(db, request, prepared, reply);
                        break;
                    default:
                        reply.error("Unsupported TDS packet type " + type, 0xFD);
                }
                reply.send(out);
            }
        } catch (IOException | SQLException ended) {
            // the client went away
        }
    }

    /** Reads the packets of one message into message; returns its type, or -1 at the end. */
    private static int readMessage(DataInputStream in, ByteArrayOutputStream message) throws IOException {
        byte[] header = new byte[8];
        int type;
        do {
            try {
                in.readFully(header);
            } catch (IOException end) {
                return -1;
            }
            type = header[0] & 0xFF;
            byte[] body = new byte[((header[2] & 0xFF) << 8 | (header[3] & 0xFF)) - 8];
            in.readFully(body);
            message.write(body);
        } while ((header[1] & 0x01) == 0);
        return type;
    }

    /** Session options that H2 lacks are skipped; @@MAX_PRECISION is SQL Server's 38. */
    private static void batch(Connection db, String text, Reply reply) {
        List<String> statements = new ArrayList<>();
        // Splits the batch at line breaks and runs each non-blank line as its own statement,
        // unlike SQL Server, which runs a batch as one unit; a statement spread over several lines
        // is run here in pieces.
        for (String line : text.split("\r?\n")) {
            if (!line.isBlank() && !line.trim().toUpperCase().startsWith("SET ")) {
                statements.add(line.replace("@@MAX_PRECISION", "38"));
            }
        }
        for (int i = 0; i < statements.size(); i++) {
            execute(db, statements.get(i), List.of(), reply, 0xFD, i < statements.size() - 1 ? 0x01 : 0);
        }
    }

    private static void rpc(Connection db, ByteBuffer request, Map<Integer, String> prepared, Reply reply) {
        request.getShort(); // 0xFFFF: the procedure goes by its number
        int procedure = request.getShort();
        request.getShort(); // option flags
        List<Object> params = new ArrayList<>();
        while (request.hasRemaining()) {
            request.position(request.position() + 1 + 2 * (request.get() & 0xFF) + 1); // name, status
            params.add(readValue(request));
        }
        switch (procedure) {
            case SP_PREPARE: {
                int handle = prepared.size() + 1;
                // jTDS marks the parameters @P0, @P1, ... in their order.
                prepared.put(handle, ((String) params.get(2)).replaceAll("@P\\d+", "?"));
                reply.returnValue(handle);
                reply.done(0xFE, 0, 0);
                break;
            }
            case SP_EXECUTE:
                String sql = prepared.get((Integer) params.get(0));
                if (execute(db, sql, params.subList(1, params.size()), reply, 0xFF, 0x01)) {
                    reply.done(0xFE, 0, 0);
                }
                break;
            default:
                reply.error("Unsupported procedure " + procedure, 0xFE);
        }
    }

    private static Object readValue(ByteBuffer in) {
        int type = in.get() & 0xFF;
        if (type == INTN) {
            in.get(); // maximum length
            int length = in.get();
            return length == 0 ? null : in.getInt();
        }
        if (type == NVARCHAR) {
            in.position(in.position() + 2 + COLLATION.length);
            int length = in.getShort() & 0xFFFF;
            if (length == 0xFFFF) {
                return null;
            }
            byte[] chars = new byte[length];
            in.get(chars);
            return new String(chars, StandardCharsets.UTF_16LE);
        }
        throw new IllegalArgumentException("Unsupported parameter type " + type);
    }

    /** Runs one statement; false when it failed and its error is already in the reply. */
    private static boolean execute(Connection db, String sql, List<Object> params, Reply reply, int doneToken, int more) {
        try (PreparedStatement statement = db.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                statement.setObject(i + 1, params.get(i));
            }
            if (statement.execute()) {
                reply.done(doneToken, more | 0x10, reply.resultSet(statement.getResultSet()));
            } else {
                reply.done(doneToken, more | 0x10, statement.getUpdateCount());
            }
            return true;
        } catch (SQLException e) {
            reply.error(e.getMessage(), doneToken == 0xFF ? 0xFE : doneToken);
            return false;
        }
    }

    /** The tokens of one response, sent as packets of type 4. */
    private static final class Reply {
        private final Out bytes = new Out();

        void login(String database) {
            byte[] name = database.getBytes(StandardCharsets.UTF_16LE);
            token(0xE3, ByteBuffer.allocate(3 + name.length).order(ByteOrder.LITTLE_ENDIAN)
                    .put((byte) 1).put((byte) database.length()).put(name).put((byte) 0));
            token(0xE3, ByteBuffer.allocate(8).put((byte) 7).put((byte) 5).put(COLLATION).put((byte) 0));
            byte[] product = "Microsoft SQL Server".getBytes(StandardCharsets.UTF_16LE);
            token(0xAD, ByteBuffer.allocate(10 + product.length).put((byte) 1)
                    .put(new byte[] {0x71, 0, 0, 1}).put((byte) (product.length / 2)).put(product)
                    .put(new byte[] {8, 0, 0, 0}));
            done(0xFD, 0, 0);
        }

        /** The output parameter of sp_prepare: its handle. */
        void returnValue(int handle) {
            bytes.write(0xAC);
            bytes.write(new byte[] {0, 0, 0, 1, 0, 0, 0, 0, INTN, 4, 4}, 0, 11); // ordinal, name, status, types
            bytes.int32(handle);
        }

        void error(String message, int doneToken) {
            byte[] text = message.getBytes(StandardCharsets.UTF_16LE);
            // Every failure goes back as error 50000, state 1, severity 16 with H2's message,
            // unlike SQL Server, which sends the number of the actual error.
            token(0xAA, ByteBuffer.allocate(12 + text.length).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(50000).put((byte) 1).put((byte) 16).putShort((short) message.length()).put(text)
                    .put((byte) 0).put((byte) 0).putShort((short) 1));
            done(doneToken, 0x02, 0);
        }

        void done(int token, int status, int count) {
            bytes.write(token);
            bytes.short16(status);
            bytes.short16(0);
            bytes.int32(count);
        }

        /** COLMETADATA and a ROW a row; returns the row count. */
        int resultSet(ResultSet rs) throws SQLException {
            ResultSetMetaData meta = rs.getMetaData();
            int columns = meta.getColumnCount();
            int[] types = new int[columns + 1];
            bytes.write(0x81);
            bytes.short16(columns);
            for (int c = 1; c <= columns; c++) {
                int jdbcType = meta.getColumnType(c);
                bytes.short16(0);
                bytes.short16(meta.isNullable(c) == ResultSetMetaData.columnNoNulls ? 0 : 1);
                if (jdbcType == Types.BOOLEAN || jdbcType == Types.BIT) {
                    types[c] = BITN;
                    bytes.write(BITN);
                    bytes.write(1);
                } else if (jdbcType == Types.INTEGER || jdbcType == Types.SMALLINT || jdbcType == Types.TINYINT) {
                    types[c] = INTN;
                    bytes.write(INTN);
                    bytes.write(4);
                } else if (meta.getPrecision(c) <= 4000) {
                    types[c] = NVARCHAR;
                    bytes.write(NVARCHAR);
                    // The maximum length is always 8000 bytes, whatever the column was declared
                    // as, unlike SQL Server, which reports the declared length.
                    bytes.short16(8000);
                    bytes.write(COLLATION, 0, COLLATION.length);
                } else {
                    types[c] = NTEXT;
                    bytes.write(NTEXT);
                    bytes.int32(Integer.MAX_VALUE - 1);
                    bytes.write(COLLATION, 0, COLLATION.length);
                    bytes.short16(0); // table name
                }
                bytes.text8(meta.getColumnLabel(c));
            }
            int rows = 0;
            while (rs.next()) {
                rows++;
                bytes.write(0xD1);
                for (int c = 1; c <= columns; c++) {
                    if (types[c] == BITN) {
                        boolean value = rs.getBoolean(c);
                        bytes.write(rs.wasNull() ? 0 : 1);
                        if (!rs.wasNull()) {
                            bytes.write(value ? 1 : 0);
                        }
                    } else if (types[c] == INTN) {
                        int value = rs.getInt(c);
                        bytes.write(rs.wasNull() ? 0 : 4);
                        if (!rs.wasNull()) {
                            bytes.int32(value);
                        }
                    } else {
                        String value = rs.getString(c);
                        byte[] text = value == null ? null : value.getBytes(StandardCharsets.UTF_16LE);
                        if (types[c] == NVARCHAR) {
                            bytes.short16(text == null ? 0xFFFF : text.length);
                        } else {
                            bytes.write(text == null ? 0 : 16);
                            if (text != null) {
                                // The text pointer and timestamp are all zeros here, where SQL
                                // Server sends real values.
                                bytes.write(new byte[24], 0, 24); // text pointer and timestamp
                                bytes.int32(text.length);
                            }
                        }
                        if (text != null) {
                            bytes.write(text, 0, text.length);
                        }
                    }
                }
            }
            return rows;
        }

        /** A token with its two-byte length. */
        private void token(int type, ByteBuffer body) {
            bytes.write(type);
            bytes.write(body.position() & 0xFF);
            bytes.write(body.position() >> 8);
            bytes.write(body.array(), 0, body.position());
        }

        void send(OutputStream socket) throws IOException {
            byte[] data = bytes.toByteArray();
            int packet = 1;
            for (int at = 0; at == 0 || at < data.length; at += 4088) {
                int size = Math.min(4088, data.length - at);
                boolean last = at + size >= data.length;
                socket.write(new byte[] {4, (byte) (last ? 1 : 0), (byte) ((size + 8) >> 8), (byte) (size + 8),
                        0, 0, (byte) packet++, 0});
                socket.write(data, at, size);
            }
            socket.flush();
        }
    }

    /** Little-endian writes. */
    private static final class Out extends ByteArrayOutputStream {
        void short16(int value) {
            write(value & 0xFF);
            write(value >> 8 & 0xFF);
        }

        void int32(int value) {
            short16(value & 0xFFFF);
            short16(value >>> 16);
        }

        void text8(String value) {
            write(value.length());
            byte[] text = value.getBytes(StandardCharsets.UTF_16LE);
            write(text, 0, text.length);
        }
    }
}
