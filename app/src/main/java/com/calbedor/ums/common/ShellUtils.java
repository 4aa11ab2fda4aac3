package com.calbedor.ums.common;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Runs commands by writing them, one line each, to a single sh or su process.
 */
public class ShellUtils {

    private ShellUtils() {
        // Throwing here also stops instantiation through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 是否是在root下执行命令
     *
     * @param command 命令
     * @param isRoot  是否需要root权限执行
     * @return CommandResult
     */
    public static CommandResult execCmd(String command, boolean isRoot) {
        return execCmd(new String[]{command}, isRoot, true);
    }

    /**
     * 是否是在root下执行命令
     *
     * @param commands 命令列表
     * @param isRoot   是否需要root权限执行
     * @return CommandResult
     */
    public static CommandResult execCmd(List<String> commands, boolean isRoot) {
        // A null list becomes a null array, which yields result -1 with null messages.
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRoot, true);
    }

    /**
     * 是否是在root下执行命令
     *
     * @param commands 命令数组
     * @param isRoot   是否需要root权限执行
     * @return CommandResult
     */
    public static CommandResult execCmd(String[] commands, boolean isRoot) {
        return execCmd(commands, isRoot, true);
    }

    /**
     * 是否是在root下执行命令
     *
     * @param command         命令
     * @param isRoot          是否需要root权限执行
     * @param isNeedResultMsg 是否需要结果消息
     * @return CommandResult
     */
    public static CommandResult execCmd(String command, boolean isRoot, boolean isNeedResultMsg) {
        return execCmd(new String[]{command}, isRoot, isNeedResultMsg);
    }

    /**
     * 是否是在root下执行命令
     *
     * @param commands        命令列表
     * @param isRoot          是否需要root权限执行
     * @param isNeedResultMsg 是否需要结果消息
     * @return CommandResult
     */
    public static CommandResult execCmd(List<String> commands, boolean isRoot, boolean isNeedResultMsg) {
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRoot, isNeedResultMsg);
    }

    /**
     * 是否是在root下执行命令
     *
     * @param commands        命令列表
     * @param isRoot          是否需要root权限执行
     * @param isNeedResultMsg 是否需要结果消息
     * @return CommandResult
     */
    public static CommandResult execCmd(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        // The result stays -1 for empty input, or when an exception is thrown before waitFor
        // returns.
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            // With isRoot, every command runs inside one su shell, so they share its working
            // directory and environment.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped; the remaining commands still run.
                if (command == null) continue;
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // The trailing exit ends the shell; without it, waitFor would never return.
            os.writeBytes("exit\n");
            os.flush();

            // Both streams are read to their end before waiting for the exit, stderr on its own
            // thread, since a pipe left full stops the shell before it reaches exit.
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            final BufferedReader finalErrorResult = errorResult;
            final StringBuilder finalErrorMsg = errorMsg;
            Thread errorReader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String s;
                        while ((s = finalErrorResult.readLine()) != null) finalErrorMsg.append(s);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            errorReader.start();
            String s;
            while ((s = successResult.readLine()) != null) successMsg.append(s);
            errorReader.join();
            result = process.waitFor();
        } catch (Exception e) {
            // Exceptions are swallowed. The caller sees result -1 or the exit code, and the
            // messages may be partial.
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(os, successResult, errorResult);
            // Runs even on failure, so the shell never outlives this call.
            if (process != null) process.destroy();
        }
        // The messages are null when isNeedResultMsg is false, or when reading never started.
        return new CommandResult(result, !isNeedResultMsg || successMsg == null ? null : successMsg.toString(), !isNeedResultMsg || errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * 命令返回结果类
     */
    public static class CommandResult {

        /**
         * 返回结果
         */
        public int result;
        /**
         * 成功消息
         */
        public String successMsg;
        /**
         * 错误消息
         */
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
